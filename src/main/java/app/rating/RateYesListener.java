package app.rating;

import android.content.DialogInterface;

import com.brivarix.convert.activities.MainActivity;

/**
 * Rate button of the prompt: opens the store page and never asks again.
 */
public class RateYesListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateYesListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainActivity.openUrl(activity, "market://details?id=" + activity.getPackageName());
        RateAppHelper.optOut(activity);
    }
}
