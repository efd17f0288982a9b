package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * State of the rate-this-app prompt. MainActivity reads it from the "RateThisApp" preferences on
 * every start and decides with config whether to show the prompt; the prompt's listeners write
 * the answers back.
 */
public class RateAppHelper {
    public static Date installDate = new Date();
    public static int launchTimes = 0;
    public static boolean optOut = false;
    public static Date askLaterDate = new Date(0L);
    public static Config config = new Config(7, 10);
    /**
     * The prompt being shown, if any; RateDismissListener clears it.
     */
    public static WeakReference<AlertDialog> dialogRef = null;

    /**
     * The prompt shows once launches reach launchTimes, or earlier when both the install and the
     * last "later" are at least installDays old.
     */
    public static class Config {
        public final int installDays;
        public final int launchTimes;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }
    }

    public static SharedPreferences.Editor edit(Context context) {
        return context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE).edit();
    }

    /**
     * Asks again once installDays have passed from now, or after launchTimes more launches.
     */
    public static void askLater(Context context) {
        edit(context).putLong("rta_ask_later_date", new Date().getTime()).putInt("rta_launch_times", 0).apply();
    }

    /**
     * The prompt never shows again.
     */
    public static void optOut(Context context) {
        edit(context).putBoolean("rta_opt_out", true).apply();
    }
}
