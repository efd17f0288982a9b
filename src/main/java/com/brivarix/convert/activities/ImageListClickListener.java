/*
 * Dialog button handler that, whichever button was pressed, starts a new LoadImagesTask on the
 * given ImageListActivity; the dialog and button index are not used.
 */
package com.brivarix.convert.activities;

import android.content.DialogInterface;

public class ImageListClickListener implements DialogInterface.OnClickListener {
    public final ImageListActivity activity;

    public ImageListClickListener(ImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.new LoadImagesTask().execute();
    }
}
