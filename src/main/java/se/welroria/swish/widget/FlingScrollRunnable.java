package se.welroria.swish.widget;

/**
 * Steps the scroll view along its scroller until the scroller has finished
 *
 */
final class FlingScrollRunnable implements Runnable {

    final FadedScrollView scrollView;

    FlingScrollRunnable(FadedScrollView fadedScrollView) {
        scrollView = fadedScrollView;
    }

    @Override
    public final void run() {
        // Reposts itself for the next frame until the scroller finishes. Only the vertical
        // position is applied, and x stays at 0.
        scrollView.scroller.computeScrollOffset();
        scrollView.scrollTo(0, scrollView.scroller.getCurrY());
        if (!scrollView.scroller.isFinished())
            scrollView.postOnAnimation(this);
    }
}
