/*
 * Reformats the numpad's text field after each edit and keeps it within length limits, using state
 * held on the shared NumpadController. beforeTextChanged saves the current text in pendingText,
 * and afterTextChanged compares the new text with it to reformat or restore it. Each setText made
 * by this watcher fires the watcher again, so longPressed is set first. The nested
 * afterTextChanged then clears the flag and returns at once, and beforeTextChanged leaves
 * pendingText untouched.
 */
package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

final class AmountTextWatcher implements TextWatcher {
	final NumpadController host;

	AmountTextWatcher(NumpadController controller) {
		this.host = controller;
	}

	@Override public final void afterTextChanged(Editable editable) {
	    // The flag is raised just before this watcher's own setText calls. Consuming it here stops
	    // the nested callback from reformatting again and recursing.
	    if (host.longPressed) {
	        host.longPressed = false;
	        return;
	    }

	    String formatted;
	    String text;
	    if (host.editText.getText().toString().length() > 0) {
	        host.showLabel();
	    }
	    text = host.editText.getText().toString();
	    // In all-rows mode, an edit accepted by isSignificantChange is formatted if valid, or else
	    // reverted to the text before the edit. The cursor then goes to the end.
	    if (host.showAllRows) {
	        // usePlusKey selects the phone-number rules; otherwise the amount rules apply.
	        if (host.usePlusKey) {
	            if (NumpadController.isSignificantChange(host.pendingText, text)) {
	                host.longPressed = true;
	                if (NumpadController.isPhoneLengthValid(text)) {
	                    formatted = NumpadController.formatPhoneNumber(text);
	                    host.editText.setText(formatted);
	                } else {
	                    host.longPressed = true;
	                    host.editText.setText(host.pendingText);
	                    host.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.5F);
	                }
	                host.editText.setSelection(host.editText.getText().toString().length());
	            }
	        } else if (NumpadController.isSignificantChange(host.pendingText, text)) {
	            host.longPressed = true;
	            if (NumpadController.isAmountLengthValid(text)) {
	                formatted = NumpadController.formatAmount(text);
	                host.editText.setText(formatted);
	            } else {
	                host.longPressed = true;
	                host.editText.setText(host.pendingText);
	                host.editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.5F);
	            }
	            host.editText.setSelection(host.editText.getText().toString().length());
	        }
	    }

	    // A second pass runs on whatever the field now holds, including text set just above.
	    // Formatting it again and comparing lengths catches output that still changes, which is
	    // then written back once more.
	    formatted = host.editText.getText().toString();
	    if (host.showAllRows) {
	        if (host.usePlusKey) {
	            text = NumpadController.formatPhoneNumber(formatted);
	        } else {
	            text = NumpadController.formatAmount(formatted);
	        }
	        if (text.length() != formatted.length()) {
	            host.longPressed = true;
	            host.editText.setText(text);
	        }
	    }
	}

	@Override public final void beforeTextChanged(CharSequence text, int start, int before, int after) {
	    if (!host.longPressed) {
	        // pendingText is refreshed only for edits this watcher did not make, so it keeps the
	        // user's last text as the revert target.
	        host.pendingText = host.editText.getText().toString();
	    }
	}

	@Override public final void onTextChanged(CharSequence text, int start, int before, int after) {
	    if (host.longPressed) {
	    }
	}
}
