/*
 * Closes the review prompt and records in preferences how many times it has been shown, the
 * activity's visit count at that moment and the current time in milliseconds. Each value is
 * committed on its own.
 */
package app.ui.handlers;

import com.brivarix.convert.activities.MainActivity;

public class ReviewDialogListener implements android.view.View.OnClickListener {
    public final android.app.Dialog dialog;
    public final MainActivity activity;
    public final int reviewCount;

    public ReviewDialogListener(MainActivity activity, android.app.Dialog dialog, int count) {
        this.activity = activity;
        this.dialog = dialog;
        this.reviewCount = count;
    }
    /** Handles dialog dismissal and stores review data in shared preferences */
    @Override
    public void onClick(android.view.View view) {
        dialog.dismiss();
        // Only a count of exactly 3 marks the review as done, which stores app_review as true.
        if (reviewCount == 3) {
            app.preferences.AppPreferences prefs = activity.preferenceStore;
            prefs.editor.putBoolean("app_review", true);
            prefs.editor.commit();
        }
        app.preferences.AppPreferences prefs2 = activity.preferenceStore;
        prefs2.editor.putInt("review_dialog_count", reviewCount);
        prefs2.editor.commit();
        app.preferences.AppPreferences prefs3 = activity.preferenceStore;
        // Saves the visit count at which the prompt was last answered.
        prefs3.editor.putInt("last_review_pos", activity.appVisitCount);
        prefs3.editor.commit();
        app.preferences.AppPreferences prefs4 = activity.preferenceStore;
        prefs4.editor.putLong("last_review_time", java.util.Calendar.getInstance().getTimeInMillis());
        prefs4.editor.commit();
    }
}
