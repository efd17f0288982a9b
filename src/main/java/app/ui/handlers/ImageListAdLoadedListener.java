/*
 * Once a native ad loads, sets the activity's adLoaded flag and shows the ad in its ad_template
 * view. The view is styled with the two colors given at construction, the background resource
 * color and zero elevation.
 */
package app.ui.handlers;

import android.view.View;

import com.brivarix.convert.R;
import com.brivarix.convert.activities.ImageListActivity;

import app.adstyle.NativeAdStyle;
import app.nativead.NativeAd;

public class ImageListAdLoadedListener implements NativeAd.NativeAdLoadedListener {
    public final ImageListActivity activity;
    public final android.graphics.drawable.ColorDrawable accent;
    public final android.graphics.drawable.ColorDrawable background;

    /**
     * The second argument becomes the background and the third the accent, not the other way
     * round.
     */
    public ImageListAdLoadedListener(ImageListActivity activity, android.graphics.drawable.ColorDrawable colorDrawable, android.graphics.drawable.ColorDrawable colorDrawable2) {
        this.activity = activity;
        this.background = colorDrawable;
        this.accent = colorDrawable2;
    }
    /** Handles native ad load event and applies custom styles and visibility settings */
    @Override
    public void onAdLoaded(NativeAd ad) {
        // Set before the view lookup, so the flag is true even if the view work below throws.
        activity.adLoaded = true;
        NativeAdStyle style = new NativeAdStyle();
        style.backgroundColor = background;
        style.accentColor = accent;
        com.google.android.ads.nativetemplates.TemplateView template = activity.findViewById(R.id.ad_template);
        template.setStyles(style);
        template.setNativeAd(ad);
        template.setVisibility(View.VISIBLE);
        // Applied after setStyles, this colors the template view itself with the resource color.
        template.setBackgroundColor(activity.getResources().getColor(R.color.background));
        template.setElevation(0.0F);
    }
}
