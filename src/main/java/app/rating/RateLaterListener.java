package app.rating;

import android.content.DialogInterface;

import com.brivarix.convert.activities.MainActivity;

/**
 * Later button of the prompt: asks again after the configured days.
 */
public class RateLaterListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public RateLaterListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RateAppHelper.askLater(activity);
    }
}
