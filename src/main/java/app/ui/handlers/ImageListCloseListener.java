package app.ui.handlers;

import com.brivarix.convert.activities.ImageListActivity;

/**
 * Click handler that finishes the image list activity it was built with.
 */
public class ImageListCloseListener implements android.view.View.OnClickListener {
    public final ImageListActivity activity;
    /** Constructor to initialize close listener with activity reference */
    public ImageListCloseListener(ImageListActivity activity) { this.activity = activity; }

    /** Finishes the activity on click */
    @Override
    public void onClick(android.view.View view) { activity.finish(); }
}
