/*
 * Drives ImageListActivity the way a user reaches it. setUp writes one list into the database,
 * opens MainActivity, taps the list's row and builds ImageListActivity from the intent that tap
 * started. The tests then check ordering and opening an entry, renaming with an empty and a valid
 * name, and adding a new scan through TextResultActivity. Loading runs off the main thread, so
 * each check waits with TestSupport.await until the adapter or title reaches the expected state.
 */
package com.brivarix.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.brivarix.convert.activities.ImageListActivity;
import com.brivarix.convert.activities.MainActivity;
import com.brivarix.convert.activities.TextResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseHelper;
import app.history.ImageListAdapter;
import app.model.EntryHolder;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageListTest {
    private DatabaseHelper db;
    private ActivityController<ImageListActivity> controller;
    private ImageListActivity list;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // One imageinfo row stands for the list. Its listId, ListTripAB, is also the name of the
        // table that the next two inserts fill.
        TestSupport.insert(db, "imageinfo", "type_list", "Page two", "ListTripAB", "Trip", 1700000002000L);
        // The entry timestamps differ by one second, so newest first puts Page two (…2000) above
        // Page one (…1000).
        TestSupport.insert(db, "ListTripAB", "type_list", "Page one", "ListTripAB", "Trip", 1700000001000L);
        TestSupport.insert(db, "ListTripAB", "type_list", "Page two", "ListTripAB", "Trip", 1700000002000L);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The list opens from its row on the main screen, as a user taps it.
        app.history.ScanListAdapter.ScanViewHolder row = main.imageAdapter.createViewHolder(new FrameLayout(main), 0);
        main.imageAdapter.bindViewHolder(row, 0);
        row.layout.performClick();
        // The intent MainActivity started on the tap is the one ImageListActivity is built from,
        // so the screen gets EntryHolder.item as MainActivity set it.
        controller = Robolectric.buildActivity(ImageListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        list = controller.get();
        // Waiting for both entries ensures the background load has finished before any test runs.
        TestSupport.await(() -> adapter() != null && adapter().getItemCount() == 2);
    }

    private ImageListAdapter adapter() {
        return (ImageListAdapter) ((RecyclerView) list.findViewById(R.id.recycler_imagelist)).getAdapter();
    }

    private String title() {
        return ((Toolbar) list.findViewById(R.id.toolbar_list)).getTitle().toString();
    }

    @Test
    public void showsTheListNewestFirstAndOpensAnEntry() {
        assertEquals("Trip", title());
        ImageListAdapter.ImageViewHolder holder = adapter().createViewHolder(new FrameLayout(list), 0);
        adapter().bindViewHolder(holder, 0);
        // Position 0 holds the entry with the later date.
        assertEquals("Page two", holder.details.getText().toString());
        holder.layout.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TextResultActivity.class.getName(), open.getComponent().getClassName());
        // The Update extra and EntryHolder.item together mark that TextResultActivity opens an
        // existing entry.
        assertTrue(open.getBooleanExtra("Update", false));
        assertEquals("Page two", EntryHolder.instance.item.text);

        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper lets the native ad callback run, which must set adLoaded.
        assertTrue(list.adLoaded);
        Toolbar toolbar = list.findViewById(R.id.toolbar_list);
        // The toolbar's navigation button is an ImageButton child; clicking it runs
        // ImageListCloseListener, which must finish the screen.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(list.isFinishing());
    }

    @Test
    public void renameNeedsANameAndShowsTheNewOneHereAndOnTheMainList() throws Exception {
        list.findViewById(R.id.image_rename).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        EditText name = sheet.findViewById(R.id.edit_list_name);
        assertEquals("Trip", name.getText().toString());
        // An empty name must be refused with a toast while the sheet stays open.
        name.setText("");
        sheet.findViewById(R.id.button_rename).performClick();
        assertEquals(list.getString(R.string.add_list_name), ShadowToast.getTextOfLatestToast());
        assertTrue(sheet.isShowing());
        // Cancel closes the sheet without renaming anything.
        sheet.findViewById(R.id.button_cancel).performClick();
        assertFalse(sheet.isShowing());

        list.findViewById(R.id.image_rename).performClick();
        sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit_list_name)).setText("Holiday");
        sheet.findViewById(R.id.button_rename).performClick();
        // Renaming reloads through LoadImagesTask, so the title changes only after that
        // asynchronous round trip.
        TestSupport.await(() -> title().equals("Holiday"));
        // The new name is checked in imageinfo by listId, the key the list's own table shares.
        assertEquals("Holiday", DatabaseUtils.stringForQuery(db.getReadableDatabase(),
                "select listName from imageinfo where listId='ListTripAB'", null));
        assertTrue(EntryHolder.instance.reloadNeeded);
        // A fresh MainActivity must show the new name in its first row.
        assertEquals("Holiday", Robolectric.setupActivity(MainActivity.class).imageAdapter.filteredItems.get(0).listName);
    }

    @Test
    public void aNewScanIsSavedIntoTheList() throws Exception {
        list.findViewById(R.id.button_scan).performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        // Stands in for the picker returning a picture Uri; onActivityResult must then start
        // TextResultActivity.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(TestSupport.picture("Page three")));
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals("ListTripAB", scan.getStringExtra("ListId"));
        assertEquals("Trip", scan.getStringExtra("ListName"));

        TextResultActivity result = Robolectric.buildActivity(TextResultActivity.class, scan).setup().get();
        // Waits until recognition has produced the picture's text.
        TestSupport.await(() -> result.resultText.equals("Page three"));
        // Save must write into ListTripAB because of the extras checked above.
        result.viewBinding.saveButton.performClick();
        TestSupport.await(result::isFinishing);
        // Walking the lifecycle through restart fires onRestart, which reloads the list.
        controller.pause().stop().restart().start().resume();
        TestSupport.await(() -> adapter().getItemCount() == 3);
        // The new entry is the newest, so it comes first.
        assertEquals("Page three", adapter().items.get(0).text);
    }
}
