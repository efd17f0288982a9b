/*
 * Renames a list from a bottom sheet. An empty name shows a toast and keeps the sheet open.
 * Otherwise the sheet closes. Only a changed name updates the "imageinfo" row whose id is the
 * activity's currentItem.id, setting listName and a fresh date, and then the store callback
 * reports "rename_list".
 */
package app.ui.handlers;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.EditText;

import com.brivarix.convert.R;
import com.brivarix.convert.activities.ImageListActivity;

import java.util.Calendar;
import java.util.Objects;

import app.images.ImageStore;

public class RenameListClickListener implements android.view.View.OnClickListener {
    public final ImageListActivity activity;
    public final EditText nameInput;
    public final String originalName;
    public final com.google.android.material.bottomsheet.BottomSheetDialog sheet;

    public RenameListClickListener(ImageListActivity activity, EditText editText, com.google.android.material.bottomsheet.BottomSheetDialog dialog, String name) {
        this.activity = activity;
        this.nameInput = editText;
        this.sheet = dialog;
        this.originalName = name;
    }
    /** Handles click event for renaming a list and updating its name in the database */
    @Override
    public void onClick(android.view.View view) {
        if (!nameInput.getText().toString().equalsIgnoreCase("")) {
            sheet.dismiss();
            // The check is case-sensitive, so renaming "Foo" to "foo" still writes to the
            // database.
            if (!originalName.equals(nameInput.getText().toString())) {
                String newName = nameInput.getText().toString();
                ImageStore store = activity.imageStore;
                int listId = activity.currentItem.id;
                Objects.requireNonNull(store);
                try {
                    ContentValues values = new ContentValues();
                    SQLiteDatabase database = store.dbHelper.getWritableDatabase();
                    // The date is stored as the text of the current epoch milliseconds.
                    values.put("date", String.valueOf(Calendar.getInstance().getTimeInMillis()));
                    values.put("listName", newName);
                    database.update("imageinfo", values, "id=" + listId, null);
                    database.close();
                    store.callback.onSuccess("success", "rename_list");
                } catch (Exception e) {
                    Log.e("EDIT", e.getLocalizedMessage());
                }
            }
        } else {
            android.widget.Toast.makeText(activity, activity.getResources().getString(R.string.add_list_name), android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}
