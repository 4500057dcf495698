// Stand-in for android.support.v4.app.FragmentPagerAdapter (support-fragment 28.0.0).
package android.support.a.b;

import android.support.a.f.aq;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class aj extends FragmentPagerAdapter implements aq {

    public aj(z fm) {
        super(fm.real);
    }

    /** getItem(int). */
    public abstract p a(int position);

    @Override
    public final Fragment getItem(int position) {
        return a(position);
    }
}
