/*
 * A scroller that eases out through EaseOutInterpolator and runs every startScroll over 300 ms,
 * whatever duration the caller passes.
 */
package se.welroria.swish.widget;

import android.content.Context;
import android.widget.Scroller;

public final class PagerScroller extends Scroller {

    final IntroViewPager pager;

    public PagerScroller(IntroViewPager introViewPager, Context context) {
        super(context, new EaseOutInterpolator(introViewPager));
        pager = introViewPager;
    }

    @Override
    public final void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, 300);
    }

}
