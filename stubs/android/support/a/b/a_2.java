// Stand-in for android.support.v4.app.ActivityCompat (requestPermissions).
package android.support.a.b;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

public final class a_2 {
    private a_2() {
    }

    /** ActivityCompat.requestPermissions. */
    public static void a(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
