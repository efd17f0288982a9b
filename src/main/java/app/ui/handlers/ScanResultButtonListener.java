package app.ui.handlers;

import com.brivarix.convert.activities.ScanResultActivity;

/**
 * Click handler that asks the scan result activity to show its exit dialog.
 */
public class ScanResultButtonListener implements android.view.View.OnClickListener {
    public final ScanResultActivity activity;
    /** Initializes the listener with a reference to the scan result activity */
    public ScanResultButtonListener(ScanResultActivity activity) { this.activity = activity; }
    /** Shows the activity's exit dialog on click */
    @Override
    public void onClick(android.view.View view) { activity.showExitDialog(); }
}
