package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

final class SuppressTouchListener implements View.OnTouchListener {
    final NumpadController host;

    SuppressTouchListener(NumpadController controller) {
        this.host = controller;
    }

    /**
     * Returning true swallows every touch within 500 ms of the last click stamped by
     * NumpadFieldClickListener.
     */
    @Override public final boolean onTouch(View view, MotionEvent motionEvent) {
        return System.currentTimeMillis() - host.lastTouchTime < 500L;
    }
}
