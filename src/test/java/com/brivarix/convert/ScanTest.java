/*
 * Covers the scan flow from MainActivity's scan button into TextResultActivity. The tests pick a
 * picture, recognise its text, fail on a file that is not a picture, and use the result screen's
 * tabs, copy, share and exit question. Picker outcomes are fed back with Robolectric's
 * receiveResult, and analytics events are checked by searching the log lines written under one
 * tag. TextResultActivity takes the picture Uri under the "ScanResult" extra, the same key
 * MainActivity is expected to use when it starts that screen.
 */
package com.brivarix.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brivarix.convert.activities.MainActivity;
import com.brivarix.convert.activities.TextResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Matches by substring, so "FILE_PICK" is also true once "FILE_PICK_FAILED" is logged; the
     * FILE_PICK check is meaningful only because it runs before any failed pick.
     */
    private static boolean logged(String event) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains(event));
    }

    @Test
    public void scanButtonPicksAPictureAndOpensTheResultScreen() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The scan button logs FILE_PICK and starts a picker for a result.
        main.findViewById(R.id.button_scan).performClick();
        assertTrue(logged("FILE_PICK"));
        // The picker is a plain ACTION_GET_CONTENT request.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        Uri picture = TestSupport.picture("Quick brown fox");
        // A successful pick carrying a Uri logs SCAN_SUCCESS and opens TextResultActivity with
        // that Uri as "ScanResult".
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        assertTrue(logged("SCAN_SUCCESS"));
        Intent result = shadowOf(main).getNextStartedActivity();
        assertEquals(TextResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(picture, result.getParcelableExtra("ScanResult"));

        // A cancelled pick, with no data Intent, logs FILE_PICK_FAILED.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertTrue(logged("FILE_PICK_FAILED"));
        // This result code comes with an "extra.error" message, which is written under the "Picker
        // Error" log tag exactly as given.
        shadowOf(main).receiveResult(pick, 64, new Intent().putExtra("extra.error", "No camera"));
        assertTrue(ShadowLog.getLogsForTag("Picker Error").stream().anyMatch(log -> log.msg.equals("No camera")));
    }

    @Test
    public void recognisesThePictureTextIntoTheEditor() throws Exception {
        Intent intent = new Intent().putExtra("ScanResult", TestSupport.picture("Quick brown fox", "jumps over dogs"));
        TextResultActivity activity = Robolectric.buildActivity(TextResultActivity.class, intent).setup().get();
        // The progress bar disappearing marks the end of recognition.
        TestSupport.await(() -> activity.viewBinding.progressBar.getVisibility() == View.GONE);
        // The two lines of the picture come back joined by a newline.
        assertEquals("Quick brown fox\njumps over dogs", activity.contentBinding.resultEdit.getText().toString());
        // After filling the editor, the cursor is placed at the end of the text: the selection
        // start equals the text's length.
        assertEquals(activity.resultText.length(), activity.contentBinding.resultEdit.getSelectionStart());
        // The banner stand-in has loaded into its container.
        assertEquals(View.VISIBLE, activity.viewBinding.bannerContainer.getChildAt(0).getVisibility());
    }

    @Test
    public void aFileThatIsNotAPictureShowsTheFailure() throws Exception {
        // The file has a .png name but holds plain text bytes, so it cannot be decoded as a
        // picture.
        Intent intent = new Intent().putExtra("ScanResult", TestSupport.file("notes.png", "plain words".getBytes()));
        Robolectric.buildActivity(TextResultActivity.class, intent).setup();
        // Waits for any toast, since the failure arrives asynchronously.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only a non-empty message is required, whatever text the failure produced.
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
    }

    @Test
    public void tabsSwitchCopyFillsTheClipboardAndBackAsksBeforeLeaving() throws Exception {
        Intent intent = new Intent().putExtra("ScanResult", TestSupport.picture("Quick brown fox"));
        TextResultActivity activity = Robolectric.buildActivity(TextResultActivity.class, intent).setup().get();
        // Polls until recognition has filled resultText.
        TestSupport.await(() -> !activity.resultText.isEmpty());

        // The image tab shows the picture and hides the text scroll; the text tab restores the
        // text.
        activity.viewBinding.imageTab.performClick();
        assertEquals(View.VISIBLE, activity.contentBinding.resultImage.getVisibility());
        assertEquals(View.GONE, activity.contentBinding.resultScroll.getVisibility());
        activity.viewBinding.textTab.performClick();
        assertEquals(View.GONE, activity.contentBinding.resultImage.getVisibility());
        assertEquals(View.VISIBLE, activity.contentBinding.resultScroll.getVisibility());

        // Copy puts the recognised text on the clipboard and confirms with a toast.
        activity.viewBinding.copyButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Quick brown fox", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.text_copied_to_clipboard), ShadowToast.getTextOfLatestToast());

        // Share starts a chooser whose wrapped Intent carries the text as EXTRA_TEXT.
        activity.viewBinding.shareButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Quick brown fox", shared.getStringExtra(Intent.EXTRA_TEXT));

        // Back does not leave directly; it asks the exit question first.
        activity.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.are_you_want_to_exit), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the looper lets the positive answer's finish take effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
