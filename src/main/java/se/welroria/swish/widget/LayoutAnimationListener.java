/*
 * Restores a transaction row when its animation ends: the content again spans from the left margin
 * to the screen width, the button panel slides shut and the drag callback marks the row closed.
 */
package se.welroria.swish.widget;

import android.view.animation.Animation;

public final class LayoutAnimationListener implements Animation.AnimationListener {

    final TransactionSwipeLayout layout;

    public LayoutAnimationListener(TransactionSwipeLayout tsLayout) {
        layout = tsLayout;
    }

    /**
     * Puts the row's content back at its closed position and closes its button panel.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        layout.eventContent.setLeft(layout.leftMargin);
        layout.eventContent.setRight(layout.screenWidth);
        layout.slidingView.slideTo(0, true);
        layout.disableSwipe();
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
