// Stand-in for android.support.v4.view.ViewPager (viewpager 28.0.0).
package android.support.a.f;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class br extends ViewPager {

    /** The page change listeners (mOnPageChangeListeners); callers create it when null. */
    public List<ca> a;

    public br(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (a != null) {
                    for (ca listener : new ArrayList<>(a)) {
                        listener.a(positionOffset);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (a != null) {
                    for (ca listener : new ArrayList<>(a)) {
                        listener.a(state);
                    }
                }
            }
        });
    }

    /** setCurrentItem(int, boolean). */
    public void a(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    public void setAdapter(aq adapter) {
        super.setAdapter((PagerAdapter) adapter);
    }
}
