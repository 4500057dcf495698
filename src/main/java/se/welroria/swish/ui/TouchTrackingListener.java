/*
 * Touch listener that records when and where each gesture began and how far it moved, in static
 * NumpadController fields, then passes the event to an optional delegate. KeyboardFocusListener
 * reads the stored down time when deciding whether a focus gain shows the numpad. The fields are
 * static, so all instances share one record and the latest gesture overwrites it. Returning false
 * never consumes the event.
 */
package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

final class TouchTrackingListener implements View.OnTouchListener {
    final NumpadController host;
    final View.OnTouchListener delegate;

    TouchTrackingListener(NumpadController controller, View.OnTouchListener listener) {
        this.host = controller;
        this.delegate = listener;
    }

    @Override public final boolean onTouch(View view, MotionEvent event) {
        // The stored distance is reset on ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            NumpadController.touchDownTime = System.currentTimeMillis();
            // Raw coordinates are screen-relative, so the distance is not affected if the view
            // itself moves.
            NumpadController.touchDownX = event.getRawX();
            NumpadController.touchDownY = event.getRawY();
            NumpadController.touchMoveDistance = 0.0F;
        } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            // Example: down at (10, 10) and up at (13, 50) gives 3 and 40, so 40 is stored.
            float distanceX = Math.abs(NumpadController.touchDownX - event.getRawX());
            float distanceY = Math.abs(NumpadController.touchDownY - event.getRawY());
            // keep the larger of the horizontal and vertical drag distances
            if (distanceY > distanceX) {
                NumpadController.touchMoveDistance = distanceY;
            } else {
                NumpadController.touchMoveDistance = distanceX;
            }
        }

        if (delegate != null) {
            // The delegate's return value is ignored.
            delegate.onTouch(view, event);
        }
        return false;
    }
}
