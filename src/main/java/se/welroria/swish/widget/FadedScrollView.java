package se.welroria.swish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * Scroll view with faded top and bottom edges whose scroll methods move smoothly: they start the
 * scroller and FlingScrollRunnable steps the view along it.
 */
public class FadedScrollView extends ScrollView {

    Scroller scroller;
    View contentView;

    public FadedScrollView(final Context context) {
        this(context, null);
    }

    public FadedScrollView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FadedScrollView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        scroller = new Scroller(context);
        setVerticalFadingEdgeEnabled(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0)
            contentView = getChildAt(0);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // On the first layout the view starts at the content's top padding.
        if (oldh == 0 && contentView != null)
            post(new ScrollToTopRunnable(this));
    }

    // Smoothly scrolls so that y is the top of the visible area.
    public final void scrollToY(final int y) {
        scrollByOffset(0, y - getScrollY());
    }

    // Smoothly scrolls by dy; only the vertical part is applied.
    public final void scrollByOffset(final int dx, final int dy) {
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, dy);
        post(new FlingScrollRunnable(this));
    }
}
