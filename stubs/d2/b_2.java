// Stand-in for the image picker library's builder: starts the system's image-pick intent for a result.
package d2;

import android.app.Activity;
import android.content.Intent;

public class b_2 {
    public static final int REQUEST_CODE = 2404;

    private final Activity activity;
    public boolean c;
    public int d;
    public int e;
    public long f;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public void a() {
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_CODE);
    }
}
