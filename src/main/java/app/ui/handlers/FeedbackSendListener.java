/*
 * Sends feedback by email when the dialog's input has text; otherwise it shows a toast and leaves
 * the dialog open. It closes the dialog first, then starts a SEND intent. The subject is built
 * from the app name and the body is the typed text. A mailto selector limits the choice of apps to
 * email handlers.
 */
package app.ui.handlers;

import android.net.Uri;
import android.widget.EditText;
import android.widget.Toast;

import com.brivarix.convert.R;
import com.brivarix.convert.activities.MainActivity;

public class FeedbackSendListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    public final android.app.Dialog dialog;
    /**
     * The field that holds the feedback message text.
     */
    public final EditText nameInput;
    /** Constructor initializes activity, input field, and dialog references */
    public FeedbackSendListener(MainActivity activity, EditText editText, android.app.Dialog dialog) {
        this.activity = activity;
        this.nameInput = editText;
        this.dialog = dialog;
    }

    /** Handles sending email feedback if the message is not empty */
    @Override
    public void onClick(android.view.View view) {
        // Only a truly empty string is rejected; input of only spaces still gets sent.
        if (!nameInput.getText().toString().equalsIgnoreCase("")) {
            dialog.dismiss();
            android.content.Intent emailIntent = new android.content.Intent("android.intent.action.SENDTO");
            emailIntent.setData(Uri.parse("mailto:"));
            android.content.Intent sendIntent = new android.content.Intent("android.intent.action.SEND");
            sendIntent.putExtra("android.intent.extra.SUBJECT", activity.getResources().getString(R.string.app_name) + ": App Feedback");
            sendIntent.putExtra("android.intent.extra.TEXT", nameInput.getText().toString());
            sendIntent.putExtra("android.intent.extra.EMAIL", new String[]{"feedback@mail.example"});
            // The extras travel on the SEND intent, while the mailto SENDTO selector decides which
            // apps can resolve it.
            sendIntent.setSelector(emailIntent);
            // With no email app installed nothing starts, and the dialog is already dismissed.
            if (sendIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(sendIntent);
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.enter_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
