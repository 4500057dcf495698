/*
 * Click handler that puts the payment screen's message field in focus, tells the active input
 * helper about the change and asks the input method to show its keyboard.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class MessageFocusClickListener implements View.OnClickListener{

	final BasePaymentActivity screen;

	MessageFocusClickListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(
			final View v) {
		// Focus moves to the message field and the helper is told. The keyboard is requested
		// implicitly, so the system may not show it.
		screen.messageField.requestFocus();
		// Called after requestFocus, so the helper acts on the message field already holding
		// focus.
		screen.activeHelper.triggerFocusChange();
		((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
				screen.messageField,
				InputMethodManager.SHOW_IMPLICIT);
	}

}
