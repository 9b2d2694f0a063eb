/*
 * Opens SettingsActivity and FAQActivity with Robolectric and taps preferences by key through tap.
 * tap finds the fragment holding the preference screen, clicks the preference and idles the main
 * looper before and after the click. The settings tests read the about dialog and the service
 * actions the idle switch sends. The FAQ test opens an answer, then goes back to the list.
 */
package mobi.melvevo.usvpn.setting;

import android.app.Dialog;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import de.blinkt.openvpn.core.VpnStatus;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;
import mobi.melvevo.usvpn.notification.IdleNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndFaqTest {

    @Before
    public void setUp() throws Exception {
        TestApp.prepare();
    }

    /**
     * Taps the preference of that key on the activity's preference screen.
     */
    private static Preference tap(AppCompatActivity activity, String key) {
        // Idling first lets any pending fragment work finish so the fragment can be found. Idling
        // afterwards lets the click's dialog, fragment change or service start take effect.
        shadowOf(Looper.getMainLooper()).idle();
        // The preference fragment sits in the activity's content view. An unknown key gives a null
        // preference, and the click then throws NullPointerException.
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        Preference preference = fragment.findPreference(key);
        preference.performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    private static String nextServiceAction() {
        // Takes the oldest started service Intent off the application's queue; if none was started
        // it throws NullPointerException.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction();
    }

    @Test
    public void aboutDialogShowsTheVersion() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals("Setting", activity.getSupportActionBar().getTitle().toString());
        tap(activity, "setting_about_us");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("USVPN version 1.0", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void idleSwitchSendsItsActions() {
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);
        // The switch starts checked, so the first tap turns it off and sends the cancel action.
        // The second tap turns it back on and sends the stop-connect action, which starts the idle
        // count.
        SwitchPreference idle = (SwitchPreference) tap(activity, "notification_idle");
        assertFalse(idle.isChecked());
        assertEquals(IdleNotification.ACTION_CANCEL_NOTIFICATION, nextServiceAction());
        tap(activity, "notification_idle");
        assertTrue(idle.isChecked());
        assertEquals(IdleNotification.ACTION_STOP_CONNECT_VPN, nextServiceAction());

        // With a VPN up there is no idle time to count.
        tap(activity, "notification_idle");
        // The third tap turns the switch off, and its cancel Intent is taken and discarded. With a
        // VPN started, turning the switch on again must start no service.
        nextServiceAction();
        VpnStatus.startVPN("remote 127.0.0.1 1194");
        tap(activity, "notification_idle");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void faqTapShowsItsAnswerAndBackReturnsToTheList() {
        FAQActivity activity = Robolectric.setupActivity(FAQActivity.class);
        assertEquals("FAQ", activity.getSupportActionBar().getTitle().toString());
        Preference question = tap(activity, "faq_how_do_i_become_a_premium_user");
        TextView title = activity.findViewById(R.id.fragment_detail_faq_title);
        TextView detail = activity.findViewById(R.id.fragment_detail_faq_detail);
        assertEquals(question.getTitle().toString(), title.getText().toString());
        assertEquals(activity.getString(R.string.faq_how_do_i_become_a_premium_user_detail), detail.getText().toString());

        // Back must remove the answer fragment, so its views are gone while the activity stays
        // open on the list.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(R.id.fragment_detail_faq_title));
        assertFalse(activity.isFinishing());
    }
}
