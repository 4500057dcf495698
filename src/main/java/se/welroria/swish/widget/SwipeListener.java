package se.welroria.swish.widget;

/**
 * Receives progress and settle events from a row's drag handling.
 */
public interface SwipeListener {
    /**
     * Invoked with 0.0 when a swipe starts moving the row, and with 1.0 when the swipe is done.
     */
    public abstract void onSwipeProgress(float progress);

    /**
     * Invoked after a release has changed whether the row is open
     */
    public abstract void onSwipeSettled();
}
