// Stand-in for Google Mobile Ads' base ad view: a plain FrameLayout.
package app.load;

import android.content.Context;
import android.widget.FrameLayout;

public class ProgressView extends FrameLayout {
    public ProgressView(Context context) {
        super(context);
    }
}
