/*
 * Opens a SaveDialog filled with the editor's current text, makes its window as wide as the
 * display and then shows it.
 */
package app.ui.handlers;

import com.brivarix.convert.activities.TextResultActivity;
import com.brivarix.convert.utils.Fonts.CustomEditText;

import ui.save.SaveDialog;

public class TextResultEditDialogOpener implements android.view.View.OnClickListener {
    public final TextResultActivity activity;

    public TextResultEditDialogOpener(TextResultActivity activity) {
        this.activity = activity;
    }

    /** Opens the dialog with the current text, stretched to the full screen width */
    @Override
    public void onClick(android.view.View view) {
        SaveDialog dialog = new SaveDialog(
                activity,
                ((CustomEditText) activity.contentBinding.editText).getText().toString()
        );
        android.view.Window window = dialog.getWindow();
        // Without a window the dialog is shown at its default size.
        if (window != null) {
            android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
            // Copying first keeps the window's other attributes; only the width is replaced.
            params.copyFrom(window.getAttributes());
            // A factor of 1.0 gives the full width, so a 1080-pixel display yields 1080.
            params.width = (int) (1.0 * activity.getResources().getDisplayMetrics().widthPixels);
            window.setAttributes(params);
        }
        dialog.show();
    }
}
