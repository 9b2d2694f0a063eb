/*
 * Drives MainActivity through Google sign-in in three cases: an accepted account, a rejected
 * request and a cancelled picker. Each case checks the drawer's views, the user manager's flags
 * and the latest toast. setUp gives every test a newly launched activity after TestApp.prepare.
 * signIn answers that activity with a result code and an account, and waitFor holds the test until
 * the login shows. The text and visibility helpers read views of that activity by resource ID.
 */
package mobi.melvevo.usvpn.core;

import android.app.Activity;
import android.content.pm.Signature;
import android.view.View;
import android.widget.TextView;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;
import mobi.melvevo.usvpn.notification.IdleNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
        activity = TestApp.launch(null);
    }

    /**
     * Casts to TextView, so an ID bound to another kind of view throws ClassCastException.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void loginShowsTheUserSurvivesARestartAndSignsOut() throws Exception {
        TestApp.signIn(activity, Activity.RESULT_OK, TestApp.account("ann", "token-ann"));
        TestApp.waitFor(() -> activity.getUserManager().isLogin());
        assertEquals("ann", text(R.id.drawer_user_name));
        assertEquals("ann@example.com", text(R.id.drawer_user_email));
        assertEquals(View.GONE, visibility(R.id.drawer_login_button));
        assertEquals(View.VISIBLE, visibility(R.id.drawer_logout));
        assertEquals("ann", activity.textviewUserName.getText().toString());
        assertFalse(activity.getUserManager().isVip());
        // The countdown action is expected even though this account is not VIP;
        // IdleNotificationTest shows the service then schedules nothing for such a user.
        assertEquals(IdleNotification.ACTION_START_COUNTDOWN_EXPIRE, shadowOf(activity).getNextStartedService().getAction());

        // A second launch must show the same name with no new sign-in, so the login has to outlive
        // the first activity.
        MainActivity restarted = TestApp.launch(null);
        TestApp.waitFor(() -> "ann".contentEquals(restarted.textviewUserName.getText()));

        // Sign-out goes through the first activity, and it must clear the toolbar name to an empty
        // string rather than leave the old one.
        activity.findViewById(R.id.drawer_logout).performClick();
        assertFalse(activity.getUserManager().isLogin());
        assertEquals(View.VISIBLE, visibility(R.id.drawer_login_button));
        assertEquals(View.GONE, visibility(R.id.drawer_logout));
        assertEquals("", activity.textviewUserName.getText().toString());
    }

    @Test
    public void serverErrorIsShownAndTheDrawerStaysLoggedOut() throws Exception {
        // Replaces the signing signatures recorded for this package with one built from a fixed
        // string. With that signature, the same sign-in flow is expected to end in the server
        // error toast and leave the user logged out.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .signatures = new Signature[]{new Signature("0badc0de")};
        TestApp.signIn(activity, Activity.RESULT_OK, TestApp.account("bob", "token-bob"));
        TestApp.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Server Data : cannot read the request", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.drawer_login_button));
        assertEquals(View.GONE, visibility(R.id.drawer_user_loading));
        assertFalse(activity.getUserManager().isLogin());

        // Feeds requestSuccess an empty body and an HTML error page under the fetch_user_data tag.
        // Each body must give the client error toast and leave the request state at 3, whatever
        // the failed sign-in left before.
        for (String body : new String[]{"", "<html>502 Bad Gateway</html>"}) {
            activity.requestSuccess("fetch_user_data", body);
            assertEquals("Client : user data error", ShadowToast.getTextOfLatestToast());
            assertEquals(3, activity.getUserManager().getStateRequestUserData());
        }
    }

    @Test
    public void cancelledPickerFailsTheSignIn() {
        // A cancelled picker with no account must give the Google failure toast and leave the user
        // out of the authenticating state.
        TestApp.signIn(activity, Activity.RESULT_CANCELED, null);
        assertEquals("Google : Sign-In failed", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, visibility(R.id.drawer_login_button));
        assertEquals(View.VISIBLE, visibility(R.id.drawer_user_layout));
        assertFalse(activity.getUserManager().isAuthenticating());
    }
}
