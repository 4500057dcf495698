/*
 * Attached by MainMenu to its close-side animations, it makes the target VISIBLE when the
 * animation starts and, at the end, optionally sets it GONE and then clears the animation so any
 * fill-after end state is dropped.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;

final class AnimationVisibilityListener implements Animation.AnimationListener
{
    final MainMenu menu;
    final View target;
    final boolean hideOnEnd;

    AnimationVisibilityListener(MainMenu menu, View target, boolean hideOnEnd)
    {
        this.menu = menu;
        this.target = target;
        this.hideOnEnd = hideOnEnd;
    }

    @Override
    public final void onAnimationEnd(Animation arg0)
    {
        if (this.hideOnEnd)
            this.target.setVisibility(View.GONE);
        this.target.clearAnimation();
    }

    @Override
    public final void onAnimationRepeat(Animation arg0)
    {
        // Nothing to do.
    }

    @Override
    public final void onAnimationStart(Animation arg0)
    {
        this.target.setVisibility(View.VISIBLE);
    }

}
