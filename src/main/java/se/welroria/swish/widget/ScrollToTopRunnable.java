/*
 * Scrolls the view vertically to the content view's top padding, with x held at 0.
 */
package se.welroria.swish.widget;

final class ScrollToTopRunnable implements Runnable {

    final FadedScrollView scrollView;

    ScrollToTopRunnable(FadedScrollView fadedScrollView) {
        scrollView = fadedScrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, scrollView.contentView.getPaddingTop());
    }
}
