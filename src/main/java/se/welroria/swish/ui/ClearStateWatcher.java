/*
 * After each edit to the watched text, updates the payment screen's pay button and then calls
 * resetSession(true), so any change, deletions included, passes through both steps.
 */
package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ClearStateWatcher implements TextWatcher {

	final BasePaymentActivity screen;

	ClearStateWatcher(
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
		screen.resetSession(true);
	}
}
