package se.welroria.swish.widget;

import android.view.animation.Animation;

import se.welroria.swish.utils.SwipeManager;

public final class SettleAnimationListener implements Animation.AnimationListener {

    final TransactionSwipeLayout layout;
    final SwipeManager completion;

    public SettleAnimationListener(TransactionSwipeLayout layout, SwipeManager action) {
        this.layout = layout;
        completion = action;
    }

    /**
     * Closes the manager's open rows first, then turns list scrolling back on. The row's recycler
     * view must already be set.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        completion.reset();
        layout.recyclerView.getLayoutManager().scrollingEnabled = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
