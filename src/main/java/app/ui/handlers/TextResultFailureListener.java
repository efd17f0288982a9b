package app.ui.handlers;

import com.brivarix.convert.activities.TextResultActivity;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Shows the failure message as a short toast; a null message shows as "null".
 */
public class TextResultFailureListener implements OnFailureListener {
    public final TextResultActivity activity;
    /** Stores the activity used to show the toast */
    public TextResultFailureListener(TextResultActivity activity) { this.activity = activity; }

    /** Called when the task fails. Displays the exception message as a Toast. */
    @Override
    public void onFailure(Exception e) { android.widget.Toast.makeText(activity, "" + e.getLocalizedMessage(), android.widget.Toast.LENGTH_SHORT).show(); }
}
