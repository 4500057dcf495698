/*
 * Tells the row's swipe listener the swipe is finished by reporting progress 1.0; it is run
 * directly or posted after settling.
 */
package se.welroria.swish.widget;

final class SwipeDoneRunnable implements Runnable {

    final TransactionSwipeLayout layout;

    SwipeDoneRunnable(TransactionSwipeLayout tsLayout) {
        layout = tsLayout;
    }

    @Override
    public final void run() {
        layout.swipeListener.onSwipeProgress(1.0f);
    }
}
