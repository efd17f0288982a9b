/*
 * Hands the button click to the activity's handleBackPress, so the button acts like the activity's
 * back handling.
 */
package app.ui.handlers;

import com.brivarix.convert.activities.TextResultActivity;

public class TextResultButtonListener implements android.view.View.OnClickListener {
    public final TextResultActivity activity;
    /** Initializes the TextResultButtonListener with the given TextResultActivity */
    public TextResultButtonListener(TextResultActivity activity) { this.activity = activity;
    }

    @Override
    public void onClick(android.view.View view) { activity.handleBackPress(); }
}
