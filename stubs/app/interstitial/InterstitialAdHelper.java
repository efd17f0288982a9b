// Stand-in for Google Mobile Ads' loaded interstitial ad.
package app.interstitial;

import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdHelper extends InterstitialAd {}
