// Stand-in for android.support.v4.app.FragmentActivity (support-fragment 28.0.0).
package android.support.a.b;

import android.support.v4.app.FragmentActivity;

public class s extends FragmentActivity {

    /** getSupportFragmentManager(), wrapped. */
    public z b() {
        return new z(getSupportFragmentManager());
    }
}
