/*
 * Drives TextResultActivity's save dialog under Robolectric. Each test opens the screen on a
 * stored text entry held in EntryHolder, presses the back button to raise a SaveDialog, and checks
 * how the dialog handles its name field, its TXT/PDF radio group and the storage permission.
 * open() and saved() connect the dialog to the file it should write under the public Documents
 * folder's ImgToTxt directory. A file is written only when the permission was granted before save
 * is pressed; without it, save asks for the permission and the dialog stays open.
 */
package com.brivarix.convert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.brivarix.convert.activities.TextResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.model.EntryHolder;
import app.model.ImageItem;
import ui.save.SaveDialog;

@RunWith(RobolectricTestRunner.class)
public class SaveDocumentTest {
    /**
     * Rebuilt in setUp before each test, so every test starts from a freshly resumed screen.
     */
    private TextResultActivity activity;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the entry is placed, so the item set below is the one the activity
        // reads.
        TestSupport.reset();
        ImageItem item = new ImageItem();
        item.text = "Total 42";
        item.type = "type_text";
        item.image = TestSupport.pngBytes();
        EntryHolder.instance.item = item;
        // The "Update" extra makes the screen show the held item instead of scanning a picture.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextResultActivity.class)
                .putExtra("Update", true);
        // setup() takes the activity through create, start and resume, so its bindings exist
        // before any click.
        activity = Robolectric.buildActivity(TextResultActivity.class, intent).setup().get();
    }

    private SaveDialog open() {
        // On this screen the back button raises the save dialog rather than leaving.
        activity.viewBinding.backButton.performClick();
        // Casts whatever dialog came last; if another dialog were shown last, the cast throws and
        // the test fails there.
        SaveDialog dialog = (SaveDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Resolves a name inside Documents/ImgToTxt; an empty name gives that directory itself, which
     * the permission test uses to check that nothing was created.
     */
    private File saved(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS),
                "ImgToTxt/" + name);
    }

    @Test
    public void saveWritesTheEditorsTextAsTxtAndCloses() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Enables editing, so the text set next is what the save writes.
        activity.findViewById(R.id.button_edit).performClick();
        activity.contentBinding.resultEdit.setText("Total 42\nPaid in cash");
        SaveDialog dialog = open();
        // The dialog's window is expected to span the full screen width.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels,
                dialog.getWindow().getAttributes().width);
        String name = ((EditText) dialog.findViewById(R.id.edittext)).getText().toString();
        // The default name is "ImgToTxt_", 13 digits, "_", five letters or digits and ".txt", for
        // example ImgToTxt_1234567890123_Ab3x9.txt; the name is also the failure message.
        assertTrue(name, name.matches("ImgToTxt_\\d{13}_[A-Za-z0-9]{5}\\.txt"));
        assertEquals(R.id.radioTxt, ((RadioGroup) dialog.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());

        // The saved file's bytes, read back as UTF-8, must equal the edited text, including its
        // newline.
        dialog.findViewById(R.id.save_button).performClick();
        assertEquals("Total 42\nPaid in cash",
                new String(Files.readAllBytes(saved(name).toPath()), StandardCharsets.UTF_8));
        assertFalse(dialog.isShowing());
        assertEquals("File saved successfully!", ShadowToast.getTextOfLatestToast());

        // A typed name without the extension is given .txt.
        SaveDialog second = open();
        ((EditText) second.findViewById(R.id.edittext)).setText("receipt");
        second.findViewById(R.id.save_button).performClick();
        assertEquals("Total 42\nPaid in cash",
                new String(Files.readAllBytes(saved("receipt.txt").toPath()), StandardCharsets.UTF_8));
        // The second save closes its dialog just like the first.
        assertFalse(second.isShowing());
    }

    @Test
    public void choosingPdfThenTxtRewritesTheExtension() {
        SaveDialog dialog = open();
        EditText nameField = dialog.findViewById(R.id.edittext);
        // Strips the trailing .txt so the checks below work with whatever default name was
        // generated.
        String base = nameField.getText().toString().replaceAll("\\.txt$", "");
        // Choosing PDF swaps the extension and keeps the base, for example ImgToTxt_..._Ab3x9.txt
        // becomes ImgToTxt_..._Ab3x9.pdf.
        dialog.findViewById(R.id.radioPdf).performClick();
        assertEquals(base + ".pdf", nameField.getText().toString());
        dialog.findViewById(R.id.radioTxt).performClick();
        assertEquals(base + ".txt", nameField.getText().toString());
    }

    @Test
    public void withoutPermissionItAsksSavesNothingAndStaysOpenUntilCancel() {
        SaveDialog dialog = open();
        // No permission was granted in this test, so save asks for WRITE_EXTERNAL_STORAGE instead
        // of writing.
        dialog.findViewById(R.id.save_button).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The ImgToTxt directory not existing shows that nothing was written.
        assertFalse(saved("").exists());
        assertTrue(dialog.isShowing());

        // Only cancel closes the dialog while the permission is still missing.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }
}
