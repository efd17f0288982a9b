package app.ui.handlers;

import android.widget.Toast;

import com.brivarix.convert.activities.ScanResultActivity;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Shows the failure message as a short toast; the "" prefix turns a null message into the text
 * "null".
 */
public class ScanResultFailureListener implements OnFailureListener {
    public final ScanResultActivity activity;
    /** Stores the activity used to show the toast */
    public ScanResultFailureListener(ScanResultActivity activity) { this.activity = activity; }
    /** Called when the task fails, displaying the exception message to the user */
    @Override
    public void onFailure(Exception e) { Toast.makeText(activity, "" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show(); }
}
