/*
 * Long-press handler for the numpad's text field. It resets the controller's touch stamp and
 * long-press flag, and hides the soft keyboard in all-rows mode. It then notifies the external and
 * internal focus listeners as if focus was gained and calls scheduleShow. Returning false leaves
 * the long click unconsumed.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import se.welroria.swish.widget.ActionEditText;

final class FocusLongClickListener implements View.OnLongClickListener {
	final NumpadController host;
	final Activity activity;

	FocusLongClickListener(NumpadController controller, Activity activity) {
		this.host = controller;
		this.activity = activity;
	}

	@Override public final boolean onLongClick(View view) {
	    // Zeroing lastTouchTime puts SuppressTouchListener's 500 ms window, measured from this
	    // stamp, far in the past, so touches are no longer swallowed.
	    host.lastTouchTime = 0L;
	    // Clearing longPressed lets AmountTextWatcher handle the next text change normally.
	    host.longPressed = false;

	    if (this.activity != null) {
	        if (host.showAllRows) {
	            InputMethodManager inputMethodManager =
	                    (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	            // getCurrentFocus() returns null when nothing in the window has focus. Any
	            // exception here is ignored, and the soft input mode set below still asks for the
	            // keyboard to stay hidden.
	            try {
	                inputMethodManager.hideSoftInputFromWindow(
	                        this.activity.getCurrentFocus().getWindowToken(), 0);
	            } catch (Exception ignored) {
	            }
	            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	        }

	        if (host.externalFocusListener != null) {
	            host.externalFocusListener.onFocusChange(host.editText, true);
	        }
	        host.focusListener.onFocusChange(host.editText, true);
	        host.scheduleShow();

	        if (host.editText instanceof ActionEditText) {
	        }
	    }

	    return false;
	}

}
