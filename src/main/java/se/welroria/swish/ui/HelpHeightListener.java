/*
 * On the first layout, records the text's natural height as the parent's expandedHeight, then sets
 * the height to 0 so the section starts closed. The listener removes itself so this runs once; a
 * later layout would only measure the collapsed height.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.ViewTreeObserver;

final class HelpHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HelpExpandListener parent;
    final View target;

    HelpHeightListener(HelpExpandListener parent, View target) {
        this.parent = parent;
        this.target = target;
    }

    public final void onGlobalLayout() {
        this.parent.expandedHeight = this.target.getHeight();
        android.view.ViewGroup.LayoutParams params = this.target.getLayoutParams();
        params.height = 0;
        this.target.requestLayout();
        this.target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
