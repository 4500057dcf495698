package se.welroria.swish.widget;

import android.view.animation.Animation;

public final class LayoutAnimationListener implements Animation.AnimationListener {

    final TransactionSwipeLayout layout;

    public LayoutAnimationListener(TransactionSwipeLayout tsLayout) {
        layout = tsLayout;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
