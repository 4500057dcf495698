/*
 * Focus handler on the field that decides whether a focus gain brings up the numpad, then forwards
 * the event to the external and internal focus listeners. In all-rows mode the system keyboard is
 * hidden on every focus change. A focus gain on an ActionEditText is ignored when the touch-down
 * stamped by TouchTrackingListener was between 200 and 10000 ms earlier. These early returns also
 * skip the forwarding.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import se.welroria.swish.widget.ActionEditText;

final class KeyboardFocusListener implements View.OnFocusChangeListener {
    final NumpadController host;
    final Activity activity;

    KeyboardFocusListener(NumpadController controller, Activity activity) {
        this.host = controller;
        this.activity = activity;
    }

    @Override public final void onFocusChange(View view, boolean hasFocus) {
        Activity currentActivity = this.activity;
        // Without an activity nothing happens, not even forwarding to the listeners.
        if (currentActivity == null) {
            return;
        }

        if (host.showAllRows) {
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            InputMethodManager inputMethodManager =
                    (InputMethodManager) currentActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            try {
                // getCurrentFocus() may be null; any failure is ignored, since the soft input mode
                // above already requests a hidden keyboard.
                inputMethodManager.hideSoftInputFromWindow(
                        this.activity.getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ignored) {
            }
        }

        if (hasFocus) {
            if (host.editText instanceof ActionEditText) {
                long touchDelta = System.currentTimeMillis() - NumpadController.touchDownTime;
                // Both bounds are exclusive. Example: focus arriving 50 ms after touch-down goes
                // on to scheduleShow, while 500 ms returns early.
                if (touchDelta > 200L && touchDelta < 10000L) {
                    return;
                }
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F,
                        activity.getResources().getDisplayMetrics());
                if (NumpadController.touchMoveDistance > touchDelta) {
                    return;
                }
            }
            host.scheduleShow();
        } else if (NumpadController.animationsEnabled) {
            host.numpadView.setVisibility(View.GONE);
        }

        // The external listener runs first, then the controller's own focusListener.
        if (host.externalFocusListener != null) {
            host.externalFocusListener.onFocusChange(view, hasFocus);
        }
        host.focusListener.onFocusChange(view, hasFocus);
    }
}
