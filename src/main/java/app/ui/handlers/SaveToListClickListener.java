/*
 * Saves the current image and text into a list. When the name input is visible, its text becomes a
 * new listName and a CREATE_LIST event is logged. With no name, a toast is shown. Otherwise the
 * sheet closes, progress shows and a list id is made if none exists. The image at imageUri is read
 * and encoded as PNG bytes, and a "type_list" ImageItem is built and passed to saveToTableAsync
 * with the tag "save_to_list".
 */
package app.ui.handlers;

import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.brivarix.convert.R;
import com.brivarix.convert.activities.TextResultActivity;
import com.brivarix.convert.utils.Fonts.CustomEditText;

import java.io.ByteArrayOutputStream;

import app.model.ImageItem;

public class SaveToListClickListener implements android.view.View.OnClickListener {
    public final TextResultActivity activity;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;
    public final EditText nameInput;
    /** Constructor that initializes the listener with activity, bottom sheet, and name input field */
    public SaveToListClickListener(TextResultActivity activity, EditText editText, com.google.android.material.bottomsheet.BottomSheetDialog sheet) { this.activity = activity;
        this.nameInput = editText;
        this.sheet= sheet;}

    /** Saves the image and the current text into the chosen or newly named list */
    @Override
    public void onClick(android.view.View view) {
        // The input is only visible after "create new" was picked in ListSpinnerSelectListener.
        if (nameInput.getVisibility() == android.view.View.VISIBLE) {
            activity.listName = nameInput.getText().toString();
            activity.analytics.logEvent("CREATE_LIST", "CREATE_LIST");
        }
        // Covers both an empty typed name and no list chosen yet.
        if (!activity.listName.equalsIgnoreCase("")) {
            sheet.dismiss();
            activity.progressHelper.showSafely();
            try {
                // Empty either for a new list or when the chosen name had no matching id.
                if (activity.listId.equalsIgnoreCase("")) {
                    // a new list gets a random 10-letter id, used as its table name
                    StringBuilder builder = new StringBuilder(10);
                    for (int i = 0; i < 10; i++) {
                        // Math.random() is below 1, so the index runs from 0 to 50 and stays
                        // inside the 51-character string.
                        builder.append("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvxyz"
                                .charAt((int) (Math.random() * 51)));
                    }
                    // Stored on the activity, so later saves in this session reuse the same table.
                    activity.listId = builder.toString();
                }
                android.graphics.Bitmap bitmap = android.provider.MediaStore.Images.Media.getBitmap(
                        activity.getContentResolver(),
                        activity.imageUri
                );
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                byte[] imageBytes = byteArrayOutputStream.toByteArray();
                ImageItem imageItem = new ImageItem();
                imageItem.name = activity.listName;
                imageItem.image = imageBytes;
                imageItem.type = "type_list";
                imageItem.listId = activity.listId;
                imageItem.listName = activity.listName;
                // The text saved is what the editor holds now, including the user's edits.
                imageItem.text = ((CustomEditText) activity.contentBinding.editText).getText().toString();
                // The save runs asynchronously, so hiding the progress indicator is not done here.
                activity.entryRepository.saveToTableAsync(activity.listId, imageItem, "save_to_list");
            } catch (Exception e) {
                // Failures reading or compressing the image are logged and reported, since the
                // sheet is already closed.
                Log.e("Exception", e.toString());
                activity.onError(e.getLocalizedMessage(), "save_to_list");
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.select_list), Toast.LENGTH_SHORT).show();
        }
    }
}
