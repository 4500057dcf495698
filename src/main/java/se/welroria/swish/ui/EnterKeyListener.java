/*
 * When Enter is released, hides the numpad of the screen's active helper, if one is set.
 */
package se.welroria.swish.ui;

import android.view.KeyEvent;
import android.view.View;

final class EnterKeyListener implements View.OnKeyListener{

	final BasePaymentActivity screen;

	EnterKeyListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public boolean onKey(
			final View view,
			final int keyCode,
			final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_UP
				&& screen.activeHelper != null) {
			screen.activeHelper.hideNumpad();
		}

		// Returning false leaves the key event unconsumed, so the field still handles Enter
		// itself.
		return false;
	}

}
