/*
 * Deletes the activity's saved entry once the confirm dialog is accepted, then reports through the
 * repository's callback with the tag "delete_data". Text entries are rows of the "imageinfo"
 * table. List entries are rows of a table named by the entry's listId, and that table is handed to
 * deleteTable when no rows remain. Any other type only shows the progress indicator and gets no
 * database work or callback.
 */
package app.ui.handlers;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.brivarix.convert.activities.TextResultActivity;

import java.util.Objects;

import app.images.ImageStore;
import app.model.ImageItem;

public class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {
    public final TextResultActivity activity;

    public DeleteConfirmListener(TextResultActivity activity) {
        this.activity = activity;
    }

    /** Deletes the saved entry; a list table left empty is removed as well */
    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int n) {
        // Shown before any branch, so it appears even when the entry type matches neither case.
        activity.progressHelper.showSafely();
        // The match ignores case, so "TYPE_TEXT" also takes this branch.
        if (activity.savedEntry.type.equalsIgnoreCase("type_text")) {
            ImageStore store = activity.entryRepository;
            int id = activity.savedEntry.id;
            Objects.requireNonNull(store);
            try {
                SQLiteDatabase database = store.dbHelper.getWritableDatabase();
                // The number of deleted rows is not checked, so an id with no row still reports
                // success.
                database.delete("imageinfo", "id=" + id, null);
                store.callback.onSuccess("success", "delete_data");
            } catch (Exception e) {
                Log.e("EDIT", e.getLocalizedMessage());
                store.callback.onError(e.getLocalizedMessage(), "delete_data");
            }
        } else if (activity.savedEntry.type.equalsIgnoreCase("type_list")) {
            ImageStore store = activity.entryRepository;
            ImageItem entry = activity.savedEntry;
            String tableName = entry.listId;
            int id = entry.id;
            Objects.requireNonNull(store);
            try {
                SQLiteDatabase database = store.dbHelper.getWritableDatabase();
                database.delete(tableName, "id=" + id, null);
                // The database is closed before counting, and the count reopens one through the
                // helper.
                database.close();
                boolean isEmpty = false;
                try {
                    // If counting throws, the error is only logged and isEmpty stays false, so the
                    // table is kept and success is reported.
                    if (DatabaseUtils.queryNumEntries(store.dbHelper.getReadableDatabase(), tableName) == 0L) {
                        isEmpty = true;
                    }
                } catch (Exception e) {
                    Log.e("EDIT", e.getLocalizedMessage());
                }
                if (isEmpty) {
                    // No onSuccess is sent from this branch; reporting is left to deleteTable,
                    // which gets the same tag.
                    store.deleteTable(tableName, "delete_data");
                } else {
                    store.callback.onSuccess("success", "delete_data");
                }
            } catch (Exception e) {
                Log.e("EDIT", e.getLocalizedMessage());
                store.callback.onError(e.getLocalizedMessage(), "delete_data");
            }
        }
    }
}
