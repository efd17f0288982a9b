package app.ui.handlers;

import com.brivarix.convert.activities.ImageListActivity;

/**
 * Click handler that only dismisses its bottom sheet; the activity argument is not kept.
 */
public class ImageListDismissListener implements android.view.View.OnClickListener {
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    /** Stores the bottom sheet to dismiss; the activity is not kept */
    public ImageListDismissListener(ImageListActivity activity, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog) { sheet = bottomSheetDialog; }

    /** Dismisses the bottom sheet when the view is clicked */
    @Override
    public void onClick(android.view.View view) { sheet.dismiss(); }
}
