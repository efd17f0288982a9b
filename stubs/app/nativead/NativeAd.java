// Stand-in for Google Mobile Ads' NativeAd: a blank native ad.
package app.nativead;

public class NativeAd {
    public interface NativeAdLoadedListener {
        void onAdLoaded(NativeAd ad);
    }
}
