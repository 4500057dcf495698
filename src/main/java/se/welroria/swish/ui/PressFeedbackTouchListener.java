/*
 * Dims a view to 30% opacity while it is pressed and restores full opacity on release or cancel.
 */
package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

final class PressFeedbackTouchListener implements View.OnTouchListener {
    final NumpadController owner;

    PressFeedbackTouchListener(NumpadController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN)
            v.setAlpha(0.3F);
        else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)
            v.setAlpha(1F);

        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
