package app.ui.handlers;

import com.brivarix.convert.activities.ImageListActivity;

import java.util.Objects;

import app.interstitial.InterstitialAdHelper;
import app.interstitial.ResultCallback;
import app.load.LoadError;

/**
 * Load callback whose success and failure paths change no state; both only throw
 * NullPointerException when the activity reference is null.
 */
public class ImageListLoadCallback extends ResultCallback {
    public final ImageListActivity activity;
    public ImageListLoadCallback(ImageListActivity imageListActivity) { activity = imageListActivity; }

    /** Accepts the loaded result without using it; only checks the activity reference */
    @Override
    public void onSuccess(Object object) {
        // The cast still throws ClassCastException for any other result type.
        InterstitialAdHelper adHelper = (InterstitialAdHelper) object;
        Objects.requireNonNull(activity);
        Objects.requireNonNull(activity);
    }

    /** Ignores the failure; only checks the activity reference */
    @Override
    public void onFailure(LoadError error) {
        Objects.requireNonNull(activity);
    }
}
