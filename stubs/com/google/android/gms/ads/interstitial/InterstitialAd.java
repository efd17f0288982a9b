// Stand-in for Google Mobile Ads' InterstitialAd: no network; a load is answered on the main looper with a blank ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import app.interstitial.InterstitialAdHelper;
import app.interstitial.ResultCallback;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(new InterstitialAdHelper()));
    }

    public void show(Activity activity) {
        Log.i("InterstitialAd", "a blank interstitial ad would show now");
    }
}
