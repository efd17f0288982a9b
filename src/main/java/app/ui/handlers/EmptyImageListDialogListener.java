package app.ui.handlers;

import com.brivarix.convert.activities.ImageListActivity;

/**
 * Dialog button handler with no effect; it holds no state.
 */
public class EmptyImageListDialogListener implements android.content.DialogInterface.OnClickListener {
    /** Receives the activity without keeping it */
    public EmptyImageListDialogListener(ImageListActivity imageListActivity) {}

    /** Does nothing on click */
    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int n) {}
}
