/*
 * Tests ScanResultActivity, which receives a picture Uri together with a list id and list name in
 * its Intent, recognises the picture's text into an editor, and saves the picture and text into
 * that list. start() only builds the controller, so each test decides how far to drive the
 * lifecycle. Recognition and saving do not finish synchronously, so tests poll with
 * TestSupport.await before asserting. Saved rows are read back through ImageStore.instance's
 * helper. Native graphics let pictures decode; the last test switches to legacy graphics so that
 * reading a missing picture throws.
 */
package com.brivarix.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;

import com.brivarix.convert.activities.ScanResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.images.ImageStore;
import app.images.ProgressDialog;

/**
 * Native graphics are needed to decode the generated picture for recognition.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanResultTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * The ListId value is also the name of the table the save writes into, as the row count query
     * below shows.
     */
    private static ActivityController<ScanResultActivity> start(String... lines) throws Exception {
        // TestSupport.picture turns the given lines into a picture Uri whose recognised text is
        // those lines joined by newlines.
        Intent intent = new Intent().putExtra("ScanResult", TestSupport.picture(lines))
                .putExtra("ListId", "ListAbcdef").putExtra("ListName", "Groceries");
        return Robolectric.buildActivity(ScanResultActivity.class, intent);
    }

    @Test
    public void recognisesIntoTheEditorTabsSwitchAndCopyFillsTheClipboard() throws Exception {
        // Only created: recognition is still running when the bar is shown.
        ScanResultActivity activity = start("Quick brown fox", "jumps over dogs").create().get();
        // The bar is made visible by hand so the test can see recognition hide it again.
        activity.layoutBinding.progressBar.setVisibility(View.VISIBLE);
        // Polls until recognition has put any text into the editor.
        TestSupport.await(() -> activity.contentBinding.editText.length() > 0);
        assertEquals("Quick brown fox\njumps over dogs", activity.contentBinding.editText.getText().toString());
        // The progress bar is hidden once the result arrives.
        assertEquals(View.GONE, activity.layoutBinding.progressBar.getVisibility());

        // The image tab shows the picture and hides the text scroll; the text tab below reverses
        // both.
        activity.layoutBinding.resultImageTab.performClick();
        assertEquals(View.VISIBLE, activity.contentBinding.resultImage.getVisibility());
        assertEquals(View.GONE, activity.contentBinding.resultScroll.getVisibility());
        activity.layoutBinding.resultTextTab.performClick();
        assertEquals(View.GONE, activity.contentBinding.resultImage.getVisibility());
        assertEquals(View.VISIBLE, activity.contentBinding.resultScroll.getVisibility());

        activity.layoutBinding.copyButton.performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy places resultText as the first clip item and confirms it with a toast.
        assertEquals(activity.resultText, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.text_copied_to_clipboard), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresThePictureAndEditedTextIntoTheList() throws Exception {
        ScanResultActivity activity = start("Quick brown fox").setup().get();
        TestSupport.await(() -> !activity.resultText.isEmpty());
        // The edited text, not the recognised one, is what the save stores.
        activity.contentBinding.editText.setText("Quick fox edited");
        activity.layoutBinding.saveButton.performClick();
        // The activity finishes only after the save has completed.
        TestSupport.await(activity::isFinishing);
        // The shared progress dialog must be closed again after saving.
        assertFalse(ProgressDialog.instance.dialog.isShowing());
        assertEquals(activity.getString(R.string.data_saved), ShadowToast.getTextOfLatestToast());

        SQLiteDatabase db = ImageStore.instance.dbHelper.getReadableDatabase();
        // One row in the list's own table, which is named by the ListId extra.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "ListAbcdef"));
        // Text, type and the hex of the image blob's first four bytes are joined with "|" into one
        // string, so a single query checks all three; entries saved into a list carry type_list.
        assertEquals("Quick fox edited|type_list|89504E47", DatabaseUtils.stringForQuery(db,
                "select text || '|' || type || '|' || hex(substr(image, 1, 4)) from ListAbcdef", null));
        // The save also records the list in imageinfo under its id and name.
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "imageinfo", "listId = 'ListAbcdef' and listName = 'Groceries'"));
    }

    @Test
    public void toolbarAndDeviceBackAskBeforeLeaving() throws Exception {
        ScanResultActivity activity = start("Quick brown fox").setup().get();
        // Clicks every touchable view in the toolbar; the navigation button among them raises the
        // exit question.
        for (View view : activity.layoutBinding.toolbar.getTouchables()) {
            view.performClick(); // the navigation button
        }
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.are_you_want_to_exit), shadowOf(ask).getMessage().toString());
        // The negative answer closes the question and keeps the screen.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs posted main-thread work so that the dismissal and any finish have taken effect
        // before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing() || activity.isFinishing());

        // The device back button raises the same question.
        activity.onBackPressed();
        ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // The positive answer finishes the activity once the looper has run.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWithoutAListShowsTheErrorAndKeepsTheScreen() throws Exception {
        // Opened without extras: the list's table has no name, so it cannot be made.
        ScanResultActivity activity = Robolectric.setupActivity(ScanResultActivity.class);
        // Without a ListId the generated SQL is malformed, so the save fails inside the database.
        activity.layoutBinding.saveButton.performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        // The toast shows the SQLite error message, which contains "syntax error".
        assertTrue(ShadowToast.getTextOfLatestToast().contains("syntax error"));
        // After the failure the screen stays and the progress dialog has been closed.
        assertFalse(activity.isFinishing() || ProgressDialog.instance.dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void saveWithoutAPictureShowsTheErrorAndClosesTheProgress() throws Exception {
        // Legacy graphics read a missing picture as a device does: it throws.
        ScanResultActivity activity = Robolectric.setupActivity(ScanResultActivity.class);
        // With no picture the save fails before writing; the test waits for exactly one toast.
        activity.layoutBinding.saveButton.performClick();
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        // Same outcome as a failed write: the screen stays and the progress dialog is closed.
        assertFalse(activity.isFinishing() || ProgressDialog.instance.dialog.isShowing());
    }
}
