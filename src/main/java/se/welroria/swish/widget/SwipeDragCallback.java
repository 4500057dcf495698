/*
 * Drives a transaction row's horizontal drag for its ViewDragHelper: only the content view under
 * the first pointer is captured, moves slide the button panel along, and a release settles the
 * content closed, open or back to where it was captured. The listener gets progress 0 once a swipe
 * counts, 1 when it is done, and onSwipeSettled once if the open state changed.
 */
package se.welroria.swish.widget;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

final class SwipeDragCallback extends ViewDragHelper.Callback {

    final TransactionSwipeLayout layout;

    /**
     * Set by setOpen only when the open state actually changes; consumed at the end of
     * onViewReleased.
     */
    private boolean pendingNotify = false;
    boolean isOpen = false;
    /**
     * Left of the content when it was captured; small swipes settle back here.
     */
    private int startLeft;

    SwipeDragCallback(TransactionSwipeLayout layout) {
        this.layout = layout;
    }

    @Override
    public final boolean onEdgeLock(int edgeFlags) {
        return true;
    }

    @Override
    public final void onViewReleased(View releasedChild, float xVel, float yVel) {
        super.onViewReleased(releasedChild, xVel, yVel);

        // A swipe must move more than a tenth of the content width, e.g. 108 px for a 1080 px wide
        // content.
        int swipeDistance = (layout.eventContent.getRight() - layout.eventContent.getLeft()) / 10;

        // Content at or right of its rest position: settle closed and finish at once.
        if (layout.eventContent.getLeft() >= layout.leftMargin) {
            settleClosed();
            layout.swipeDoneRunnable.run();
        }
        else {
            // Fast, mostly horizontal release: direction alone decides, rightwards closes and
            // leftwards opens.
            if (Math.abs(xVel) > 1000000 && Math.abs(xVel) > Math.abs(yVel)) { // "fling"
                layout.swipeListener.onSwipeProgress(0.0f);
                if (xVel > 0) {
                    settleClosed();
                } else {
                    settleOpen();
                }
                // finalize after settle animation has ended
                layout.handler.postDelayed(layout.swipeDoneRunnable, 300);
            }
            else {
                int distance = layout.eventContent.getLeft() - startLeft;
                if (Math.abs(distance) > swipeDistance) { // actual swipe
                    layout.swipeListener.onSwipeProgress(0.0f);
                    if (distance > 0) {
                        settleClosed();
                    } else {
                        settleOpen();
                    }
                    // finalize after settle animation has ended
                    layout.handler.postDelayed(layout.swipeDoneRunnable, 300);
                }
                else { // small swipe
                    settleCapturedViewAt(startLeft);
                    layout.swipeDoneRunnable.run();
                }
            }
        }
        // Fires right after the settle starts, not when its animation ends.
        if (pendingNotify) {
            layout.swipeListener.onSwipeSettled();
            pendingNotify = false;
        }
        layout.invalidate();
    }

    private void setOpen(boolean open) {
        if (this.isOpen) {
            if (!open ) {
                this.isOpen = false;
                pendingNotify = true;
            }
        }
        else if (open) {
            this.isOpen = true;
            pendingNotify = true;
        }
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        return child.getId() == layout.eventContent.getId() && pointerId == 0;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        // Keeps left between leftMargin minus the panel width and eventColorWidth; with 20, 300
        // and 30 that range is -280 to 30, so -400 becomes -280.
        return Math.min(Math.max(left, layout.leftMargin - layout.slidingView.getDesiredWidth()), layout.eventColorWidth);
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId) {
        super.onViewCaptured(capturedChild, activePointerId);
        startLeft = capturedChild.getLeft();
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
        int curLeft = layout.leftMargin - layout.eventContent.getLeft();
        layout.slidingView.slideTo(curLeft, false);

        // Progress 0 is sent on every such move once the offset and panel width share a sign and
        // the content has moved more than 5% of the panel width from capture, e.g. 15 px for 300
        // px.
        if (curLeft * layout.slidingView.getDesiredWidth() > 0 && (float) Math.abs(layout.eventContent.getLeft() - startLeft) / layout.slidingView.getDesiredWidth() > 0.05) {
            layout.swipeListener.onSwipeProgress(0.0f);
        }
    }

    private void settleOpen() {
        settleCapturedViewAt(layout.leftMargin - layout.slidingView.getDesiredWidth());
        setOpen(true);
    }

    private void settleClosed() {
        settleCapturedViewAt(layout.leftMargin);
        setOpen(false);
    }

    private void settleCapturedViewAt(int finalLeft) {
        layout.dragHelper.settleCapturedViewAt(finalLeft, 0);
    }
}
