/*
 * Click listener that moves input focus to the payment screen's phone field.
 */
package se.welroria.swish.ui;

import android.view.View;

final class FocusClickListener implements View.OnClickListener {

	final BasePaymentActivity screen;

	FocusClickListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.phoneField.requestFocus();
	}

}
