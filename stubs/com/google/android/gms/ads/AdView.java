// Stand-in for Google Mobile Ads' AdView: no network; a load is answered on the main looper with a blank ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.load.ProgressCallback;
import app.load.ProgressView;

public class AdView extends ProgressView {
    private String adUnitId;
    private AdSize adSize;
    private ProgressCallback listener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(ProgressCallback listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final ProgressCallback l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(l::show);
        }
    }
}
