package se.welroria.swish.widget;

import android.view.animation.Animation;

import se.welroria.swish.utils.CompletionAction;

public final class SettleAnimationListener implements Animation.AnimationListener {

    final TransactionSwipeLayout layout;
    final CompletionAction completion;

    public SettleAnimationListener(TransactionSwipeLayout layout2, CompletionAction action) {
        layout = layout2;
        completion = action;
    }

    /**
     * Runs the completion first, then turns list scrolling back on. The row's recycler view must
     * already be set.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        completion.perform();
        layout.recyclerView.getLayoutManager().scrollingEnabled = true;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {}

    @Override
    public final void onAnimationStart(Animation animation) {}
}
