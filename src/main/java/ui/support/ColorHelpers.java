/*
 * Static color and theme helpers: Material theme attribute lookups, a luminance test for light
 * colors, alpha-scaled overlay compositing, an order-independent set hash and pre-sized key
 * builders. Only isLightColor keeps state, in a per-thread scratch array.
 */
package ui.support;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.resources.MaterialAttributes;

import java.util.Set;

public class ColorHelpers {
    /** Scratch array for isLightColor, one per thread. */
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();


    public static int resolveViewThemeColor(View view, int colorRole) {
        // Throws if the theme lacks the attribute; the view's class name goes into that error.
        return MaterialAttributes.resolveOrThrow(view.getContext(), colorRole, view.getClass().getCanonicalName());
    }

    // A color counts as light when the Y component of its CIE XYZ form is above 0.5.
    public static boolean isLightColor(int color) {
        // Only fully transparent 0 is rejected outright; for every other color alpha is ignored.
        if (color != Color.TRANSPARENT) {
            // Reused per thread and created on first use, so later calls allocate nothing.
            double[] xyz = TEMP_ARRAY.get();
            if (xyz == null) {
                xyz = new double[3];
                TEMP_ARRAY.set(xyz);
            }
            int red = Color.red(color);
            int green = Color.green(color);
            int blue = Color.blue(color);
            if (xyz.length != 3) {
                throw new IllegalArgumentException("outXyz must have a length of 3.");
            }
            // Low values use the linear segment, others the 2.4 power curve. Example gray 128:
            // 0.502 decodes to about 0.216, giving Y about 21.6, so not light; white gives Y 100.
            double sRed = red / 255.0;
            double linearRed = sRed < 0.04045 ? sRed / 12.92 : Math.pow((sRed + 0.055) / 1.055, 2.4);
            double sGreen = green / 255.0;
            double linearGreen = sGreen < 0.04045 ? sGreen / 12.92 : Math.pow((sGreen + 0.055) / 1.055, 2.4);
            double sBlue = blue / 255.0;
            double linearBlue = sBlue < 0.04045 ? sBlue / 12.92 : Math.pow((sBlue + 0.055) / 1.055, 2.4);
            xyz[0] = (0.1805 * linearBlue + (0.3576 * linearGreen + 0.4124 * linearRed)) * 100.0;
            xyz[1] = (0.0722 * linearBlue + (0.7152 * linearGreen + 0.2126 * linearRed)) * 100.0;
            xyz[2] = (linearBlue * 0.9505 + (linearGreen * 0.1192 + linearRed * 0.0193)) * 100.0;
            if (xyz[1] / 100.0 > 0.5) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the overlay's alpha, then composites it over the background; alpha 200 with factor
     * 0.5 becomes 100. The rounded alpha must stay within 0 to 255.
     */
    public static int applyAlpha(int backgroundColor, int overlayColor, float alphaFactor) {
        int alpha = Color.alpha(overlayColor);
        int alpha2 = Math.round(alpha * alphaFactor);
        int withAlpha2 = ColorUtils.setAlphaComponent(overlayColor, alpha2);
        return ColorUtils.compositeColors(withAlpha2, backgroundColor);
    }

    public static int resolveThemeAttr(Context context, int attr, int fallbackData) {
        TypedValue value = MaterialAttributes.resolve(context, attr);
        return value != null ? value.data : fallbackData;
    }

    /**
     * Sums element hashes with null as 0, so order is irrelevant, overflow wraps and an empty set
     * gives 0.
     */
    public static int hashCodeOfSet(Set<?> set) {
        int hash = 0;
        for (Object object : set) {
            int increment = object != null ? object.hashCode() : 0;
            hash += increment;
        }
        return hash;
    }

    public static String joinPair(String first, String second) {
        // Capacity counts one separator; a null second is sized as the text "null", and a null
        // first throws.
        int firstLen = first.length() + 1 + String.valueOf(second).length();
        StringBuilder key = new StringBuilder(firstLen);
        return KeyBuilder.build(key, first, ":", second);
    }

    public static String joinTriple(String first, String second, String third) {
        int firstLen = first.length() + 1 + String.valueOf(second).length() + 1
                + String.valueOf(third).length();
        StringBuilder key = new StringBuilder(firstLen);
        KeyAppender.append(key, first, ":", second, ":");
        return key.append(third).toString();
    }


}
