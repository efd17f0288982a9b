// Stand-in for the native templates' NativeTemplateStyle: two colours.
package app.adstyle;

import android.graphics.drawable.ColorDrawable;

public class NativeAdStyle {
    public ColorDrawable backgroundColor;
    public ColorDrawable accentColor;
}
