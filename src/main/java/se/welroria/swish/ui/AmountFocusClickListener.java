/*
 * Lets a click on any view it is attached to put the payment screen's amount field in focus; the
 * screen is fixed when the listener is built.
 */
package se.welroria.swish.ui;

import android.view.View;

final class AmountFocusClickListener implements View.OnClickListener {

	final BasePaymentActivity screen;

	AmountFocusClickListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// A click moves focus to the amount field.
		screen.amountField.requestFocus();
	}

}
