/*
 * Text field that, on layout inflation, loads the regular font file from app assets as its
 * typeface.
 */
package com.brivarix.convert.utils.Fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

public class CustomEditText extends EditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Muli-Regular.ttf"));
    }

    /**
     * Only delegates to the superclass, so max-lines behaviour is unchanged.
     */
    @Override
    public void setMaxLines(int maxLines) {
        super.setMaxLines(maxLines);
    }


}
