/*
 * Checks how TextResultActivity stores, updates and deletes entries in the SQLite database behind
 * DatabaseHelper. A plain text entry is an imageinfo row of type type_text. A list has one
 * imageinfo row of type type_list holding its listId and listName and mirroring its latest text,
 * and its entries live in their own table named by that listId. scan() produces a fresh result
 * screen from a picture, open() reloads a stored row into EntryHolder and reopens the screen in
 * update mode, and saveToList() and delete() drive the list sheet and the delete menu. Saves and
 * updates finish asynchronously, so tests wait on isFinishing or isEditing before querying.
 */
package com.brivarix.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.brivarix.convert.activities.MainActivity;
import com.brivarix.convert.activities.TextResultActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.data.DatabaseHelper;
import app.images.ProgressDialog;
import app.model.EntryHolder;
import app.model.ImageItem;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
    /**
     * Created on the application context in setUp; the tests seed rows through it and read back
     * what the activity wrote.
     */
    private DatabaseHelper db;

    @Before
    public void setUp() {
        TestSupport.reset();
        db = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Returns the first column of the first result row as a string, which is why counts compare
     * against "1" and "0".
     */
    private String query(String sql) {
        return DatabaseUtils.stringForQuery(db.getReadableDatabase(), sql, null);
    }

    /**
     * Waits until the recognised text equals the given words exactly, so later saves store known
     * text.
     */
    private TextResultActivity scan(String words) throws Exception {
        Intent intent = new Intent().putExtra("ScanResult", TestSupport.picture(words));
        TextResultActivity activity = Robolectric.buildActivity(TextResultActivity.class, intent).setup().get();
        TestSupport.await(() -> activity.resultText.equals(words));
        return activity;
    }

    /**
     * Reloads one row by id into a new ImageItem and puts it in EntryHolder; the "Update" extra
     * then makes the screen edit that stored entry. moveToFirst assumes the row exists.
     */
    private TextResultActivity open(String table, long id) {
        Cursor cursor = db.getReadableDatabase().query(table, null, "id=?", new String[]{"" + id}, null, null, null);
        cursor.moveToFirst();
        ImageItem item = new ImageItem();
        item.id = cursor.getInt(cursor.getColumnIndex("id"));
        item.text = cursor.getString(cursor.getColumnIndex("text"));
        item.type = cursor.getString(cursor.getColumnIndex("type"));
        item.listId = cursor.getString(cursor.getColumnIndex("listId"));
        item.listName = cursor.getString(cursor.getColumnIndex("listName"));
        item.image = cursor.getBlob(cursor.getColumnIndex("image"));
        cursor.close();
        EntryHolder.instance.item = item;
        return Robolectric.buildActivity(TextResultActivity.class, new Intent().putExtra("Update", true)).setup().get();
    }

    /**
     * Opens the list sheet and picks a spinner position. In these tests, position 1 shows the
     * new-list name field and position 2 is the list created earlier. A null newName leaves the
     * name field untouched.
     */
    private void saveToList(TextResultActivity activity, int position, String newName) {
        activity.viewBinding.saveToListButton.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((Spinner) sheet.findViewById(R.id.spinner_list_name)).setSelection(position);
        // Lets the spinner's selection callback run, which shows or hides the name field, before
        // the field is checked.
        shadowOf(Looper.getMainLooper()).idle();
        EditText name = sheet.findViewById(R.id.edit_list_name);
        if (newName != null) {
            assertEquals(View.VISIBLE, name.getVisibility());
            name.setText(newName);
        }
        sheet.findViewById(R.id.button_add_tolist).performClick();
    }

    @Test
    public void saveStoresATextEntryThatTheMainListShowsFirst() throws Exception {
        // An older entry seeded first, so the saved entry must sort ahead of it in the main list.
        TestSupport.insert(db, "imageinfo", "type_text", "Older entry", "", "", 1700000000000L);
        TextResultActivity activity = scan("Quick brown fox");
        activity.viewBinding.saveButton.performClick();
        TestSupport.await(activity::isFinishing);
        assertEquals(activity.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals("Quick brown fox", query("select text from imageinfo where type='type_text' order by id desc"));
        // The save flags that the main list needs reloading, so a new MainActivity reads the new
        // row.
        assertTrue(EntryHolder.instance.reloadNeeded);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The first filtered item is the entry just saved, ahead of the older one.
        assertEquals("Quick brown fox", main.imageAdapter.filteredItems.get(0).text);
    }

    @Test
    public void saveToANewListThenToThatExistingList() throws Exception {
        TextResultActivity first = scan("Quick brown fox");
        // A blank new-list name is refused with the select_list toast, and the sheet stays open to
        // be corrected.
        saveToList(first, 1, "");
        assertEquals(first.getString(R.string.select_list), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_list_name)).setText("Trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.button_add_tolist).performClick();
        TestSupport.await(first::isFinishing);
        assertEquals(first.getString(R.string.saved_to_list), ShadowToast.getTextOfLatestToast());
        String listId = query("select listId from imageinfo where type='type_list' and listName='Trip'");
        // A new list gets a ten-letter id, and its entries table is named by that id.
        assertTrue(listId.matches("[A-Za-z]{10}"));
        assertEquals("Quick brown fox", query("select text from " + listId));

        TextResultActivity second = scan("Lazy dogs sleep");
        // Position 2 is the existing "Trip" list, so no name is typed.
        saveToList(second, 2, null);
        TestSupport.await(second::isFinishing);
        assertEquals("2", query("select count(*) from " + listId));
        // A second entry in the same list adds no imageinfo row; the list's one row now carries
        // the latest text.
        assertEquals("1", query("select count(*) from imageinfo"));
        assertEquals("Lazy dogs sleep", query("select text from imageinfo where listId='" + listId + "'"));
    }

    @Test
    public void updateOfATextEntryAndOfAListEntry() throws Exception {
        long id = TestSupport.insert(db, "imageinfo", "type_text", "Old words", "", "", 1700000000000L);
        TextResultActivity activity = open("imageinfo", id);
        // An opened entry starts read-only; the edit button enables the editor.
        assertFalse(activity.contentBinding.resultEdit.isEnabled());
        activity.contentBinding.editFab.performClick();
        activity.contentBinding.resultEdit.setText("Draft");
        activity.viewBinding.saveButton.performClick();
        // Pressing save while editing a stored entry throws the draft away and restores the stored
        // text.
        assertEquals("Old words", activity.contentBinding.resultEdit.getText().toString());

        activity.contentBinding.editFab.performClick();
        activity.viewBinding.saveToListButton.performClick();
        // In update mode the save-to-list button does not open the list sheet.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        activity.contentBinding.resultEdit.setText("");
        activity.viewBinding.saveToListButton.performClick();
        // An empty text is refused with the add_text toast and nothing is written.
        assertEquals(activity.getString(R.string.add_text), ShadowToast.getTextOfLatestToast());
        activity.contentBinding.resultEdit.setText("New words");
        activity.viewBinding.saveToListButton.performClick();
        // The update finishes asynchronously; editing ends once it has succeeded.
        TestSupport.await(() -> !activity.isEditing);
        assertEquals(activity.getString(R.string.text_updated), ShadowToast.getTextOfLatestToast());
        assertEquals("New words", query("select text from imageinfo where id=" + id));

        // Seeds a list as the app stores it: its imageinfo row plus one entry in its own
        // ListTripAB table.
        TestSupport.insert(db, "imageinfo", "type_list", "Page", "ListTripAB", "Trip", 1700000000000L);
        long entry = TestSupport.insert(db, "ListTripAB", "type_list", "Page", "ListTripAB", "Trip", 1700000000000L);
        TextResultActivity listEntry = open("ListTripAB", entry);
        listEntry.contentBinding.editFab.performClick();
        listEntry.contentBinding.resultEdit.setText("Edited page");
        listEntry.viewBinding.saveToListButton.performClick();
        TestSupport.await(() -> !listEntry.isEditing);
        assertEquals("Edited page", query("select text from ListTripAB where id=" + entry));
        // Updating a list entry also rewrites the text of the list's imageinfo row.
        assertEquals("Edited page", query("select text from imageinfo where listId='ListTripAB'"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void failedSaveAndUpdateShowTheErrorAndKeepTheScreen() throws Exception {
        // A pick that brought no picture: legacy graphics throw on reading it, as a device does.
        TextResultActivity scan = Robolectric.buildActivity(TextResultActivity.class,
                new Intent().putExtra("ScanResult", (Uri) null)).setup().get();
        // With no picture the save fails; the screen stays and the progress dialog is closed
        // again.
        scan.viewBinding.saveButton.performClick();
        assertFalse(scan.isFinishing() || ProgressDialog.instance.dialog.isShowing());

        long entry = TestSupport.insert(db, "ListTripAB", "type_list", "Page", "ListTripAB", "Trip", 1700000000000L);
        TextResultActivity listEntry = open("ListTripAB", entry);
        db.getWritableDatabase().execSQL("drop table ListTripAB"); // the list went meanwhile
        listEntry.contentBinding.editFab.performClick();
        listEntry.contentBinding.resultEdit.setText("Edited page");
        listEntry.viewBinding.saveToListButton.performClick();
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown); // runs once the update task has ended
        done.await();
        // Runs the update task's posted result on the main looper, so its toast exists before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));
        // After a failed update the screen stays in editing mode, so the text is not lost.
        assertTrue(listEntry.isEditing);
    }

    /**
     * Delete sits in the share button's popup menu; the menu listener is called directly with the
     * delete item, then the confirmation dialog is answered with the given button.
     */
    private void delete(TextResultActivity activity, int button) {
        activity.viewBinding.shareButton.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.menu_delete_text));
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteATextEntryAndTheLastEntryOfAList() throws Exception {
        long id = TestSupport.insert(db, "imageinfo", "type_text", "Old words", "", "", 1700000000000L);
        TextResultActivity activity = open("imageinfo", id);
        // The negative answer keeps both the screen and the entry.
        delete(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        delete(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.entry_deleted), ShadowToast.getTextOfLatestToast());
        // The confirmed delete removes the only imageinfo row.
        assertEquals("0", query("select count(*) from imageinfo"));

        TestSupport.insert(db, "imageinfo", "type_list", "Page", "ListTripAB", "Trip", 1700000000000L);
        TestSupport.insert(db, "ListTripAB", "type_list", "Page one", "ListTripAB", "Trip", 1700000000000L);
        long last = TestSupport.insert(db, "ListTripAB", "type_list", "Page two", "ListTripAB", "Trip", 1700000000000L);
        // Deleting one of a list's two entries keeps the list table and its imageinfo row.
        delete(open("ListTripAB", last), DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", query("select count(*) from ListTripAB"));
        assertEquals("1", query("select count(*) from imageinfo"));
        // Id 1 is the entry seeded first, now the list's last one. Deleting it drops the
        // ListTripAB table and the list's imageinfo row.
        delete(open("ListTripAB", 1), DialogInterface.BUTTON_POSITIVE);
        assertEquals("0", query("select count(*) from sqlite_master where name='ListTripAB'"));
        assertEquals("0", query("select count(*) from imageinfo"));

        // A failing delete reaches onError and shows its message.
        EntryHolder.instance.item.listId = "ListGoneAB";
        // The new screen opens on the held item, which now names a table that does not exist, so
        // the confirmed delete fails inside the database.
        delete(Robolectric.buildActivity(TextResultActivity.class, new Intent().putExtra("Update", true)).setup().get(),
                DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));
    }
}
