/*
 * Progress callback that makes the given ProgressView visible on show and leaves it as it is on
 * hide, so hiding must happen elsewhere.
 */
package app.ui.handlers;

import android.view.View;

import com.brivarix.convert.activities.TextResultActivity;

import app.load.ProgressCallback;
import app.load.ProgressView;

public class TextResultProgressCallback extends ProgressCallback {
    public final ProgressView progressView;
    /** Stores the reference to the ProgressView */
    public TextResultProgressCallback(TextResultActivity textResultActivity, ProgressView progressView) { this.progressView = progressView; }
    /** Displays the progress view */
    @Override
    public void show() { progressView.setVisibility(View.VISIBLE); }
    /** Does nothing */
    @Override
    public void hide() { }
}
