package app.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings. init must run before prefs or editor is used.
 */
public class AppPreferences {
    public static AppPreferences instance = new AppPreferences();

    public SharedPreferences prefs;
    public SharedPreferences.Editor editor;

    public void init(Context context) {
        prefs = context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
}
