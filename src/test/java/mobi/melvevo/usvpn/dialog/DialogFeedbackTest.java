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
import mobi.melvevo.usvpn.stub.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        String text = "Fast & stable, thanks " + System.nanoTime();
        send(text, "eve@example.com");
        assertFalse(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.dialog_feedback_success), ShadowToast.getTextOfLatestToast());
        TestApp.waitFor(() -> server.feedbacks().stream().anyMatch(f -> text.equals(f.get("sdesc"))));
        Map<String, String> feedback = server.feedbacks().stream().filter(f -> text.equals(f.get("sdesc"))).findFirst().get();
        assertEquals("eve@example.com", feedback.get("email"));
        assertEquals("mobi.melvevo.usvpn", feedback.get("source"));
    }

    @Test
    public void badEmailOrEmptyTextKeepsTheDialogOpenWithItsHint() {
        TextView hint = (TextView) dialog.findViewById(R.id.password_tut);
        assertEquals(View.GONE, hint.getVisibility());

        send("Some feedback", "not-an-email");
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(dialog.getContext().getString(R.string.dialog_feedback_invalid_email), hint.getText().toString());

        send("", "eve@example.com");
        assertTrue(dialog.isShowing());
        assertEquals(dialog.getContext().getString(R.string.dialog_feedback_empty_pas), hint.getText().toString());
    }
}
