package app.ui.handlers;

import com.brivarix.convert.activities.TextResultActivity;

import app.interstitial.InterstitialAdHelper;
import app.interstitial.ResultCallback;
import app.load.LoadError;

/**
 * Interstitial load callback that hands the loaded ad to the activity.
 */
public class TextResultLoadCallback extends ResultCallback {
    public final TextResultActivity activity;

    /** Initializes the TextResultLoadCallback with the given TextResultActivity. */
    public TextResultLoadCallback(TextResultActivity textResultActivity) { activity = textResultActivity; }
    /** Called when an interstitial ad is successfully loaded */
    @Override
    public void onSuccess(Object object) {
        InterstitialAdHelper helper = (InterstitialAdHelper) object;
        activity.interstitialAd = helper;
        // Only success sets shouldShowAd; failure clears the ad but leaves this flag as it was.
        activity.shouldShowAd = true;
    }
    /** Called when loading the interstitial ad fails */
    @Override
    public void onFailure(LoadError error) {
        activity.interstitialAd = null;
    }
}
