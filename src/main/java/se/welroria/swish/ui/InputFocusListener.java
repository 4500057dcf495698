/*
 * Focus handler that shows or hides the numpad and its label as the field gains or loses focus. On
 * gain it calls scheduleShow, updates key visibility, shows the label and scrolls the scroll view
 * to the top. It also turns animationsEnabled off in all-rows mode; otherwise it turns it on and
 * calls showSoftKeyboard. On loss it hides the keyboard and returns focus only while the numpad is
 * visible, and hides the label in every case.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.EditText;

final class InputFocusListener implements View.OnFocusChangeListener {
	final NumpadController host;
	final EditText input;

	InputFocusListener(NumpadController controller, EditText text) {
		this.host = controller;
		this.input = text;
	}

	@Override public final void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			this.host.scheduleShow();
			this.host.updateKeyVisibility();
			this.host.showLabel();
			NumpadController numpad = this.host;
			// scrollView is optional; without one, no scrolling happens.
			if (numpad.scrollView != null) {
			    numpad.scrollView.scrollTo(0, 0);
			}
		} else {
		    if (this.host.numpadView.getVisibility() == View.VISIBLE) {
		        NumpadController numpad = this.host;
		        numpad.hideKeyboard(numpad.editText);
		        numpad.requestReturnFocus();
		        numpad.hideLabel();
		    }
		    this.host.hideLabel();
		}
		if (hasFocus) {
		    if (!this.host.showAllRows) {
		        NumpadController.animationsEnabled = true;
		        NumpadController.showSoftKeyboard(this.host, input);
		    } else {
		        NumpadController.animationsEnabled = false;
		    }
		}
	}

}
