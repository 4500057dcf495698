/*
 * Click handler for a numpad-driven text field that updates the NumpadController's touch state,
 * may reject clicks on an ActionEditText by their timing, and then opens the numpad. When the
 * controller shows all rows, the soft keyboard is closed and the window is told to keep it hidden
 * before the focus listeners run.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import se.welroria.swish.widget.ActionEditText;

/**
 * A click on the field shows the numpad, keeping the soft keyboard hidden in all-rows mode.
 */
final class NumpadFieldClickListener implements View.OnClickListener {
	/**
	 * Controller whose longPressed, lastTouchTime, editText, listeners and showAllRows are read or
	 * written on each click.
	 */
	final NumpadController host;
	final Activity activity;

	NumpadFieldClickListener(NumpadController controller, Activity activity) {
		this.host = controller;
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
	    System.currentTimeMillis();
	    // Cleared on every click, including the clicks that are rejected below.
	    host.longPressed = false;
	    // Opens the 500 ms window in which SuppressTouchListener swallows touches.
	    host.lastTouchTime = System.currentTimeMillis();

	    if (host.editText instanceof ActionEditText) {
	        // Ignores clicks whose touch went down more than 200 ms and less than 10 s ago.
	        long touchDelta = System.currentTimeMillis() - NumpadController.touchDownTime;
	        // For example, a touch that went down 150 ms ago passes, one 500 ms ago is ignored,
	        // and one 12 s ago passes again.
	        if (touchDelta > 200L && touchDelta < 10000L) {
	            return;
	        }
	        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F,
	                activity.getResources().getDisplayMetrics());
	        if (NumpadController.touchMoveDistance > touchDelta) {
	            return;
	        }
	    }

	    // Without an activity, the click only clears longPressed and stamps the time.
	    if (this.activity != null) {
	        if (host.showAllRows) {
	            InputMethodManager inputMethodManager =
	                    (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	            try {
	                // getCurrentFocus may return null, so the call is wrapped and any failure
	                // ignored; the soft input mode below is set either way.
	                inputMethodManager.hideSoftInputFromWindow(
	                        this.activity.getCurrentFocus().getWindowToken(), 0);
	            } catch (Exception ignored) {
	            }
	            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	        }

	        // Notifies the external listener first, then the host's focus listener, then schedules
	        // the numpad.
	        if (host.externalFocusListener != null) {
	            host.externalFocusListener.onFocusChange(host.editText, true);
	        }
	        // focusListener is called without a null check, so the controller must always have
	        // one.
	        host.focusListener.onFocusChange(host.editText, true);
	        host.scheduleShow();
	    }
	}

}
