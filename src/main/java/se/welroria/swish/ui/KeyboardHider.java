/*
 * Runnable that hides the soft keyboard through the phone field's window token.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class KeyboardHider implements Runnable {

	final BasePaymentActivity screen;

	KeyboardHider(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void run() {
		final InputMethodManager imm =
				(InputMethodManager) screen.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flag 0 hides the keyboard whether it was opened implicitly or explicitly.
		imm.hideSoftInputFromWindow(screen.phoneField.getWindowToken(), 0);
	}
}
