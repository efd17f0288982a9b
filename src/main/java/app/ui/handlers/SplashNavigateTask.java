package app.ui.handlers;

import com.brivarix.convert.activities.MainActivity;
import com.brivarix.convert.activities.SplashActivity;

/**
 * Runnable that opens MainActivity and finishes the splash, so going back does not return to it.
 */
public class SplashNavigateTask implements Runnable {
    public final SplashActivity activity;
    /** Stores the splash activity to navigate from */
    public SplashNavigateTask(SplashActivity activity) { this.activity = activity; }
    /** Starts the MainActivity and finishes the current SplashActivity to navigate forward */
    @Override
    public void run() { android.content.Intent loginIntent = new android.content.Intent(activity, MainActivity.class); activity.startActivity(loginIntent); activity.finish(); }
}
