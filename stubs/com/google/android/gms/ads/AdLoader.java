// Stand-in for Google Mobile Ads' AdLoader: no network; a load is answered on the main looper with a blank native ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.nativead.NativeAd;

public class AdLoader {
    private final NativeAd.NativeAdLoadedListener listener;

    private AdLoader(NativeAd.NativeAdLoadedListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final NativeAd.NativeAdLoadedListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onAdLoaded(new NativeAd()));
        }
    }

    public static class Builder {
        private NativeAd.NativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {}

        public Builder forNativeAd(NativeAd.NativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
