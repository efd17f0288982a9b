// Stand-in for the image picker library's ImagePicker.Builder: starts the system's image-pick intent for a result.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    public static final int REQUEST_CODE = 2404;

    public static class Builder {
        private final Activity activity;
        public boolean crop;
        public int maxWidth;
        public int maxHeight;
        public long maxSize;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public void start() {
            activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
        }
    }
}
