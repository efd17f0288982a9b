// Stand-in for Google Mobile Ads' InterstitialAdLoadCallback: told when an interstitial loads or fails.
package app.interstitial;

import app.load.LoadError;

public abstract class ResultCallback {
    public abstract void onSuccess(Object ad);

    public void onFailure(LoadError error) {}
}
