/*
 * Writes the opt-out flag to the rate-prompt preferences when the user declines, using the
 * activity as the context.
 */
package app.rating;

import android.content.DialogInterface;

import com.brivarix.convert.activities.MainActivity;

/**
 * No button of the prompt: never asks again.
 */
public class RateNoListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateNoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the flag is written; the launch count and the later date stay as they were.
        RateAppHelper.optOut(activity);
    }
}
