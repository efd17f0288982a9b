/*
 * Closes the rate dialog, records app_review as true and opens the store page with a market URI.
 * If no app handles that URI, it falls back to the web store page through MainActivity.openUrl.
 */
package app.ui.handlers;

import android.net.Uri;

import com.brivarix.convert.activities.MainActivity;

public class RateAppClickListener implements android.view.View.OnClickListener {
    public final MainActivity activity;
    public final android.app.Dialog dialog;

    public RateAppClickListener(MainActivity activity, android.app.Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    /** Handles the rate button click by saving review status and redirecting to app store */
    @Override
    public void onClick(android.view.View view) {
        try {
            dialog.dismiss();
            app.preferences.AppPreferences prefs = activity.preferenceStore;
            prefs.editor.putBoolean("app_review", true);
            // commit writes at once, so the flag is stored before the app leaves the screen.
            prefs.editor.commit();
            android.content.Intent intent = new android.content.Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + activity.getPackageName()));
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            MainActivity.openUrl(activity, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        }
    }
}
