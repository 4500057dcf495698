/*
 * Eases out by mapping time t to 1 - (t - 1)², so t = 0.5 gives 0.75 and t = 1 gives 1.
 */
package se.welroria.swish.widget;

import android.view.animation.Interpolator;

final class EaseOutInterpolator implements Interpolator {

    final IntroViewPager pager;

    EaseOutInterpolator(IntroViewPager introViewPager) {
        pager = introViewPager;
    }

    @Override
    public final float getInterpolation(float time) {
        float shifted = time - 1.0F;
        return shifted * -shifted + 1.0F;
    }
}
