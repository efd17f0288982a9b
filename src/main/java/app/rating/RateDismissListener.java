package app.rating;

import android.content.DialogInterface;

import com.brivarix.convert.activities.MainActivity;

/**
 * Forgets the closed prompt, so a later start may show a new one.
 */
public class RateDismissListener implements DialogInterface.OnDismissListener {
    public final MainActivity activity;

    public RateDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (RateAppHelper.dialogRef != null) {
            RateAppHelper.dialogRef.clear();
        }
    }
}
