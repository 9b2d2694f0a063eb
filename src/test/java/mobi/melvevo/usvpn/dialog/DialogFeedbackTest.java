/*
 * Opens the feedback dialog from the drawer's improve entry and fills its text and email fields.
 * It checks what an accepted send, bad input and an unreachable endpoint each do. setUp keeps the
 * ApiServer that TestApp.prepare returns, so the first test can find the posted feedback by its
 * text. send presses the positive button and then idles the main looper, so the click's queued
 * work runs before any assertion.
 */
package mobi.melvevo.usvpn.dialog;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.TestApp;
import mobi.melvevo.usvpn.core.MainActivity;
import mobi.melvevo.usvpn.request.Links;
import mobi.melvevo.usvpn.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogFeedbackTest {
    private ApiServer server;
    private AlertDialog dialog;

    @Before
    public void setUp() throws Exception {
        server = TestApp.prepare();
        MainActivity activity = TestApp.launch(null);
        activity.findViewById(R.id.drawer_improve).performClick();
        // Idling lets the click's queued work finish, so the dialog exists by the time
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void send(String text, String email) {
        ((EditText) dialog.findViewById(R.id.feedback)).setText(text);
        ((EditText) dialog.findViewById(R.id.email_recovery)).setText(email);
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void goodFeedbackReachesTheServer() throws Exception {
        // nanoTime makes the text unique, so feedback left by another test cannot match the
        // lookup.
        String text = "Fast & stable, thanks " + System.nanoTime();
        send(text, "eve+vpn@example.com");
        TestApp.waitFor(() -> !dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.dialog_feedback_success), ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedbacks().stream().anyMatch(f -> text.equals(f.get("sdesc"))));
        // The posted fields are read by name: sdesc carries the text, email the address and source
        // the package name.
        Map<String, String> feedback = server.feedbacks().stream().filter(f -> text.equals(f.get("sdesc"))).findFirst().get();
        assertEquals("eve+vpn@example.com", feedback.get("email"));
        assertEquals("mobi.melvevo.usvpn", feedback.get("source"));
    }

    @Test
    public void badInputOrAFailedSendKeepsTheDialogOpenWithItsHint() throws Exception {
        TextView hint = (TextView) dialog.findViewById(R.id.password_tut);
        assertEquals(View.GONE, hint.getVisibility());

        send("Some feedback", "not-an-email");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(dialog.getContext().getString(R.string.dialog_feedback_invalid_email), hint.getText().toString());

        send("", "eve@example.com");
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.dialog_feedback_empty_pas), hint.getText().toString());

        // Points the feedback link at port 1 on the server's host, where the send is expected to
        // fail. The finally block restores the served link because Links.link_feedback is static
        // and later tests use it.
        String served = Links.link_feedback;
        Links.link_feedback = "http://" + ApiServer.HOST + ":1/vpn/api/v1/feedback?";
        try {
            send("Sent while offline", "eve@example.com");
            String failed = dialog.getContext().getString(R.string.dialog_feedback_failed);
            TestApp.waitFor(() -> failed.contentEquals(hint.getText()));
        } finally {
            Links.link_feedback = served;
        }
        assertTrue(dialog.isShowing());
        assertEquals("Sent while offline", ((EditText) dialog.findViewById(R.id.feedback)).getText().toString());
        // With no toast, the failure is reported only through the hint, and the typed text stays
        // for a retry.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
