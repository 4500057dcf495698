/*
 * Runs once the text has been laid out and checks whether its last line was cut with an ellipsis;
 * if it was, the container is stacked vertically. It then adds an AutoShrinkTextView as a global
 * layout listener on the text view.
 */
package se.welroria.swish.ui;

import android.text.Layout;
import android.widget.LinearLayout;
import android.widget.TextView;

final class EllipsisCheckRunnable implements Runnable {
    final EventsDetailActivity activity;
    final LinearLayout container;
    final TextView textView;

    EllipsisCheckRunnable(EventsDetailActivity activity, TextView textView, LinearLayout container) {
        this.activity = activity;
        this.textView = textView;
        this.container = container;
    }

    public final void run() {
        Layout layout = this.textView.getLayout();
        // getLayout() is null before the first layout pass, so the orientation check is skipped,
        // but the listener is still added.
        if (layout != null) {
            int lines = layout.getLineCount();
            // Only the last line matters: with 2 lines, getEllipsisCount(1) > 0 means the text was
            // truncated.
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0 && this.container.getOrientation() != LinearLayout.VERTICAL) {
                this.container.setOrientation(LinearLayout.VERTICAL);
            }
        }
        this.textView.getViewTreeObserver().addOnGlobalLayoutListener(new AutoShrinkTextView(this.textView));
    }
}
