/*
 * After each edit to the watched field, asks the payment screen to update its pay button; the
 * before and during callbacks do nothing.
 */
package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ChangeWatcher implements TextWatcher {

	final BasePaymentActivity screen;

	ChangeWatcher(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void beforeTextChanged(
			final CharSequence s,
			final int start,
			final int count,
			final int after) {}

	@Override
	public void onTextChanged(
			final CharSequence s,
			final int start,
			final int before,
			final int count) {}

	@Override
	public void afterTextChanged(
			final Editable e) {
		screen.updatePayButton();
	}
}
