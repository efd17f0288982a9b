package app.ui.handlers;

import com.brivarix.convert.activities.TextResultActivity;

/**
 * Click handler that only closes the given bottom sheet; the activity argument is accepted but
 * never stored.
 */
public class TextResultDismissListener implements android.view.View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    /** Stores the bottom sheet to dismiss; the activity is not kept */
    public TextResultDismissListener(TextResultActivity textResultActivity, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog) { sheet = bottomSheetDialog; }
    /** Closes the bottom sheet on click */
    @Override
    public void onClick(android.view.View view) { sheet.dismiss(); }
}
