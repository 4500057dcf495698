package se.welroria.swish.widget;

import android.support.b.b.s;

/**
 * Layout manager whose scrolling can be switched off.
 */
public final class ControlledLayoutManager extends s {

    /**
     * Rows clear this during a horizontal swipe and set it again on release or when a settle ends.
     */
    public boolean scrollingEnabled = true;

    public ControlledLayoutManager() {
        super((byte) 0);
    }

    /**
     * Returns false while scrolling is switched off, otherwise the default answer.
     */
    @Override
    public final boolean d() {
        return scrollingEnabled && super.d();
    }
}
