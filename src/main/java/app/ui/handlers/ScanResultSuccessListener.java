package app.ui.handlers;

import android.view.View;

import com.brivarix.convert.activities.ScanResultActivity;
import com.brivarix.convert.utils.Fonts.CustomEditText;

import java.util.Objects;

import app.scan.ScanResultData;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Puts the recognized text into the editor with the cursor at its end and hides the progress bar.
 */
public class ScanResultSuccessListener implements OnSuccessListener<Object> {
    public final ScanResultActivity activity;
    /** Initializes the ScanResultSuccessListener with the given ScanResultActivity reference. */
    public ScanResultSuccessListener(ScanResultActivity activity) { this.activity = activity; }
    /** Called when the task succeeds, sets the result text and hides the progress bar */
    @Override
    public void onSuccess(Object object) {
        // data.text must not be null, because its length sets the cursor position.
        ScanResultData data = (ScanResultData) object;
        Objects.requireNonNull(activity);
        activity.resultText = data.text;
        ((CustomEditText) activity.contentBinding.editText).setText(activity.resultText);
        ((CustomEditText) activity.contentBinding.editText).setSelection(activity.resultText.length());
        // Gone rather than invisible, so the bar no longer takes up space.
        activity.layoutBinding.progressBar.setVisibility(View.GONE);
    }
}
