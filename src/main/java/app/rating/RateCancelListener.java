package app.rating;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * A prompt closed without an answer counts as "later".
 */
public class RateCancelListener implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
        RateAppHelper.askLater(((Dialog) dialog).getContext());
    }
}
