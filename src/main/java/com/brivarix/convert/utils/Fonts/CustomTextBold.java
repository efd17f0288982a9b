/*
 * Text view that, on layout inflation, loads the bold font file from app assets and applies it as
 * its typeface.
 */
package com.brivarix.convert.utils.Fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextBold extends TextView{


    public CustomTextBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Muli-Bold.ttf"));
    }

}
