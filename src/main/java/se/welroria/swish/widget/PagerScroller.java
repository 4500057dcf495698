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
    public final void startScroll(int i, int j, int k, int l, int i1) {
        // Every scroll ignores the requested duration and lasts 300 ms.
        super.startScroll(i, j, k, l, 300);
    }

}
