/*
 * Wraps Firebase Analytics in one shared instance. init must run first to create the client; after
 * that, logEvent sends an event whose bundle maps the message to itself.
 */
package app.images;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Analytics {
    public static Analytics instance = new Analytics();

    public FirebaseAnalytics analytics;

    public void logEvent(String eventType, String message) {
        Bundle b = new Bundle();
        b.putString(message, message);
        analytics.logEvent(eventType, b);
    }

    public void init(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }
}
