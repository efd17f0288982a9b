package app.ui.handlers;

import com.brivarix.convert.activities.TextResultActivity;

/**
 * Dialog button handler with no effect; the activity argument is not stored.
 */
public class EmptyTextResultDialogListener implements android.content.DialogInterface.OnClickListener {
    /** Receives the activity without keeping it */
    public EmptyTextResultDialogListener(TextResultActivity textResultActivity) { }
    /** Does nothing on click */
    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int n) { }
}
