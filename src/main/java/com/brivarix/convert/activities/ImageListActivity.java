/*
 * Shows the entries of one list and reloads them whenever the screen is created or comes back from
 * another activity. LoadImagesTask reads the list's name from its imageinfo row and asks
 * ImageStore to load the list's table. ImageStore reports back through onSuccess or onError,
 * tagged with an action, and the rows land in EntryHolder.items, which onSuccess hands to a new
 * adapter. onRestart repeats ImageStore.init before loading again.
 */
package com.brivarix.convert.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.brivarix.convert.R;
import com.github.dhaval2404.imagepicker.ImagePicker;

import app.callbacks.ResultActionCallback;
import app.history.ImageListAdapter;
import app.images.ImageStore;
import app.model.EntryHolder;
import app.model.ImageItem;
import app.ui.handlers.EmptyImageListDialogListener;
import app.ui.handlers.ImageListAdLoadedListener;
import app.ui.handlers.ImageListCloseListener;
import app.ui.handlers.ImageListDismissListener;
import app.ui.handlers.ImageListLoadCallback;
import app.ui.handlers.RenameListClickListener;

/**
 * Shows one list, the "type_list" row put in EntryHolder.item: its name and its entries, newest
 * first. It renames the list, adds a scan to it through TextResultActivity, and opens an entry.
 */
public class ImageListActivity extends AppCompatActivity implements View.OnClickListener, ResultActionCallback {
    public ImageStore imageStore = ImageStore.instance;
    public EntryHolder entryHolder = EntryHolder.instance;
    /** The list's imageinfo row; its listId names the list's table. */
    public ImageItem currentItem;
    public boolean adLoaded = false;
    public Toolbar toolbar;
    public RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_list);
        // Requires EntryHolder.item to hold the list's row, because the toolbar title is read from
        // it right away.
        currentItem = entryHolder.item;
        toolbar = findViewById(R.id.toolbar_list);
        // This first title comes from the row as passed in; onSuccess sets it again after
        // LoadImagesTask has re-read the name from the database.
        toolbar.setTitle(currentItem.listName);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(new ImageListCloseListener(this));
        recyclerView = findViewById(R.id.recycler_imagelist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.image_rename).setOnClickListener(this);
        findViewById(R.id.button_scan).setOnClickListener(this);
        // Hands this activity to the shared store before the first load, so the load started on
        // the next line has it as callback.
        imageStore.init(this, this);
        new LoadImagesTask().execute();

        ColorDrawable background = new ColorDrawable(getResources().getColor(R.color.white));
        ColorDrawable accent = new ColorDrawable(getResources().getColor(R.color.purple_700));
        // ImageListAdLoadedListener receives the white background and the purple accent to style
        // the native ad.
        new AdLoader.Builder(this, getString(R.string.native_id))
                .forNativeAd(new ImageListAdLoadedListener(this, background, accent)).build()
                .loadAd(new AdRequest.Builder().build());
        // The interstitial loads alongside the native ad, and ImageListLoadCallback gets its
        // result.
        InterstitialAd.load(this, getString(R.string.interstitial_id), new AdRequest.Builder().build(),
                new ImageListLoadCallback(this));
    }

    /**
     * Back from TextResultActivity, where an entry may have been added, changed or deleted.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        imageStore.init(this, this);
        new LoadImagesTask().execute();
    }

    @Override
    public void onClick(View v) {
        // Only two views use this listener, so any click that is not the scan button came from the
        // rename icon.
        if (v.getId() == R.id.button_scan) {
            // The picker's result comes back in onActivityResult.
            new ImagePicker.Builder(this).start();
            return;
        }
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.dialog_rename_list);
        EditText nameInput = dialog.findViewById(R.id.edit_list_name);
        // The field starts with the current name, and the old name is also passed to
        // RenameListClickListener.
        nameInput.setText(currentItem.listName);
        dialog.findViewById(R.id.button_rename).setOnClickListener(
                new RenameListClickListener(this, nameInput, dialog, currentItem.listName));
        dialog.findViewById(R.id.button_cancel).setOnClickListener(new ImageListDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * A picked picture opens TextResultActivity, whose Save writes into this list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; only RESULT_OK decides whether a scan starts.
        if (resultCode == RESULT_OK) {
            // The list's table key and its name travel as extras, so TextResultActivity knows
            // where the new entry belongs.
            startActivity(new Intent(this, TextResultActivity.class).putExtra("ScanResult", data.getData())
                    .putExtra("ListId", currentItem.listId).putExtra("ListName", currentItem.listName));
        }
    }

    @Override
    public void onSuccess(String result, String action) {
        // rename_list does not draw anything here. It starts a fresh load, and that load's own
        // onSuccess (action read_data) then sets the new title and adapter.
        if (action.equals("rename_list")) {
            // The main list shows the new name when it is back on screen.
            entryHolder.reloadNeeded = true;
            new LoadImagesTask().execute();
            return;
        }
        // Other actions, such as read_data, can arrive from LoadImagesTask's background thread, so
        // the view changes are posted to the UI thread. A new adapter is built over
        // entryHolder.items each time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toolbar.setTitle(currentItem.listName);
                recyclerView.setAdapter(new ImageListAdapter(ImageListActivity.this, entryHolder.items));
            }
        });
    }

    @Override
    public void onError(final String message, String action) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The "" prefix turns a null message into the text "null" instead of failing.
                new AlertDialog.Builder(ImageListActivity.this).setMessage("" + message)
                        .setPositiveButton(R.string.retry, new ImageListClickListener(ImageListActivity.this))
                        .setNegativeButton(R.string.cancel, new EmptyImageListDialogListener(ImageListActivity.this))
                        .show();
            }
        });
    }

    /**
     * Reads the list's name again from its imageinfo row, then its entries through
     * ImageStore.loadTable, which reports to onSuccess or onError. A list whose row is gone (its
     * last entry was deleted) closes the screen.
     */
    public class LoadImagesTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        public Boolean doInBackground(Void... voids) {
            // Looks up the list's row by its id, reading only listName.
            Cursor cursor = imageStore.dbHelper.getReadableDatabase().query("imageinfo", new String[]{"listName"},
                    "id=?", new String[]{String.valueOf(currentItem.id)}, null, null, null);
            // moveToFirst returns false when no row has this id, for example after the list's last
            // entry was deleted.
            boolean found = cursor.moveToFirst();
            if (found) {
                currentItem.listName = cursor.getString(0);
            }
            cursor.close();
            if (found) {
                // loadTable runs on this background thread, which is why onSuccess must post its
                // view changes to the UI thread.
                imageStore.loadTable(currentItem.listId, "read_data");
            }
            return found;
        }

        @Override
        public void onPostExecute(Boolean found) {
            // When no row matched the id, the screen closes instead of showing an empty list.
            if (!found) {
                finish();
            }
        }
    }
}
