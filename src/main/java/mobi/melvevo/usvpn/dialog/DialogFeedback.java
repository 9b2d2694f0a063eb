/*
 * Shows a feedback form with a message field, an email field and a hint line, and sends what the
 * user typed once both fields pass checks. onCreateDialog inflates the layout and stores the three
 * views in fields. It also attaches this fragment as the positive button's click listener once the
 * dialog is shown. onClick reads those fields, writes any validation error into the hint, and
 * otherwise builds a request link with the package name, device detail, email and message. A
 * success response shows a toast and closes the dialog, while a failure leaves it open with an
 * error in the hint.
 */
package mobi.melvevo.usvpn.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import de.blinkt.openvpn.core.VPNApplication;

import mobi.melvevo.usvpn.R;
import mobi.melvevo.usvpn.request.Links;
import mobi.melvevo.usvpn.request.RequestHelper;
import mobi.melvevo.usvpn.request.RequestLink;
import mobi.melvevo.usvpn.request.RequestListener;
import mobi.melvevo.usvpn.request.RequestStringGet;
import mobi.melvevo.usvpn.util.StringUtils;

/**
 * The fragment is its own View.OnClickListener so that the positive button can call onClick on it
 * directly.
 */
public class DialogFeedback extends AppCompatDialogFragment implements View.OnClickListener{

    /**
     * Used for both validation messages and the request-failure message; each case replaces its
     * text and makes it visible.
     */
    private TextView hint;
    private EditText feedback;
    private EditText email;

    @NonNull
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppTheme_Dialog);
        final View dialogLayout = getActivity().getLayoutInflater().inflate(R.layout.dialog_feedback, null);
        hint = (TextView) dialogLayout.findViewById(R.id.password_tut);
        feedback = (EditText) dialogLayout.findViewById(R.id.feedback);
        email = (EditText) dialogLayout.findViewById(R.id.email_recovery);

        builder.setTitle(R.string.dialog_feedback_title);

        builder.setView(dialogLayout);

        // Passing null still creates the button, but the real listener is attached in onShow,
        // because getButton returns the button only once the dialog has been shown.
        builder.setPositiveButton(R.string.button_send, null);
        builder.setNegativeButton(R.string.button_cancel, null);

        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // Putting our own View listener on the button replaces AlertDialog's default
                // handler, which would dismiss the dialog; a failed check therefore leaves the
                // form open for correction.
                b.setOnClickListener(DialogFeedback.this);
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View view) {
        String content = feedback.getText().toString();
        String emailContent = email.getText().toString();
        // The email is checked first, so when both fields are wrong only the invalid-email hint
        // appears.
        if (!StringUtils.isValidEmailAddress(emailContent)){
            hint.setText(R.string.dialog_feedback_invalid_email);
            hint.setVisibility(View.VISIBLE);
            return;
        }
        // Only an exactly empty message is rejected; a message made only of spaces passes and is
        // sent.
        if (content.equals("")){
            hint.setText(R.string.dialog_feedback_empty_pas);
            hint.setVisibility(View.VISIBLE);
            return;
        }
        // Every value except the package name goes through RequestHelper.parse before it is put on
        // the link.
        RequestLink link = new RequestLink(Links.link_feedback);
        link.put("source", getActivity().getPackageName());
        link.put("devicedetail", RequestHelper.parse(VPNApplication.getDeviceDetail()));
        link.put("email", RequestHelper.parse(emailContent));
        link.put("sdesc", RequestHelper.parse(content));
        RequestStringGet.newRequest(link, false, "feedback", new RequestListener() {
            @Override
            public void requestStart(String tag) {

            }

            @Override
            public void requestSuccess(String tag, String data) {
                Toast.makeText(hint.getContext(), R.string.dialog_feedback_success, Toast.LENGTH_SHORT).show();
                // The answer may come after the screen has saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void requestFail(String tag, VolleyError error) {
                // The dialog stays open with the feedback, so it can be sent again.
                hint.setText(R.string.dialog_feedback_failed);
                hint.setVisibility(View.VISIBLE);
            }
        }).request();
    }
}
