package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stores the touch-down time and position, and at release the larger axis distance moved, in
 * NumpadController statics read by the focus and click listeners.
 */
final class TouchTrackingListener implements View.OnTouchListener {
    final NumpadController host;
    final View.OnTouchListener delegate;

    TouchTrackingListener(NumpadController controller, View.OnTouchListener listener) {
        this.host = controller;
        this.delegate = listener;
    }

    @Override public final boolean onTouch(View view, MotionEvent event) {
        // 0 is ACTION_DOWN; the stored distance is reset here. 1 is ACTION_UP and 3 is
        // ACTION_CANCEL.
        if (event.getAction() == 0) {
            NumpadController.touchDownTime = System.currentTimeMillis();
            NumpadController.largeTextSize = event.getRawX();
            NumpadController.mediumTextSize = event.getRawY();
            NumpadController.smallTextSize = 0.0F;
        } else if (event.getAction() == 3 || event.getAction() == 1) {
            // For example, down at (100, 200) and up at (130, 190) stores 30.
            float previousLargeSize = Math.abs(NumpadController.largeTextSize - event.getRawX());
            float previousMediumSize = Math.abs(NumpadController.mediumTextSize - event.getRawY());
            // keep the larger of the horizontal and vertical drag distances
            if (previousMediumSize > previousLargeSize) {
                NumpadController.smallTextSize = previousMediumSize;
            } else {
                NumpadController.smallTextSize = previousLargeSize;
            }
        }

        if (delegate != null) {
            delegate.onTouch(view, event);
        }
        // Always returns false so the view still handles the event. The delegate's result is
        // ignored.
        return false;
    }
}
