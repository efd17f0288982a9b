/*
 * Holds one shared, non-cancelable progress dialog built from a layout by init, which must run
 * first with an Activity context. showSafely and dismissSafely act only while that activity is not
 * finishing.
 */
package app.images;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.brivarix.convert.R;

public class ProgressDialog {
    public static ProgressDialog instance = new ProgressDialog();

    public Context context;
    public Dialog dialog;

    public void showSafely() {
        if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    public void dismissSafely() {
        if (!((Activity) context).isFinishing()) {
            dialog.dismiss();
        }
    }

    public void init(Context context) {
        this.context = context;
        // Each init builds a new dialog and drops the reference to the previous one.
        dialog = new Dialog(this.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
}
