/*
 * On task success, stores the ScanResultData text as the activity's resultText, puts it in the
 * editor with the cursor at the end and hides the progress bar.
 */
package app.ui.handlers;

import android.view.View;

import com.brivarix.convert.activities.TextResultActivity;
import com.brivarix.convert.utils.Fonts.CustomEditText;

import java.util.Objects;

import app.scan.ScanResultData;
import com.google.android.gms.tasks.OnSuccessListener;

public class TextResultSuccessListener implements OnSuccessListener<Object> {
    public final TextResultActivity activity;

    public TextResultSuccessListener(TextResultActivity activity) { this.activity = activity; }
    /** Called when the task succeeds. Sets the result text and updates UI elements. */
    @Override
    public void onSuccess(Object object) {
        // The cast throws if the task yields any other type.
        ScanResultData data = (ScanResultData) object;
        Objects.requireNonNull(activity);
        activity.resultText = data.text;
        ((CustomEditText) activity.contentBinding.editText).setText(activity.resultText);
        ((CustomEditText) activity.contentBinding.editText).setSelection(activity.resultText.length());
        // GONE rather than INVISIBLE, so the bar no longer takes up space.
        activity.viewBinding.progressBar.setVisibility(View.GONE);
    }
}
