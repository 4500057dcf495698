package se.welroria.swish.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Layout manager whose scrolling can be switched off.
 */
public final class ControlledLayoutManager extends LinearLayoutManager {

    /**
     * Rows clear this during a horizontal swipe and set it again on release or when a settle ends.
     */
    public boolean scrollingEnabled = true;

    public ControlledLayoutManager(Context context) {
        super(context);
    }

    /**
     * Returns false while scrolling is switched off, otherwise the default answer.
     */
    @Override
    public final boolean canScrollVertically() {
        return scrollingEnabled && super.canScrollVertically();
    }
}
