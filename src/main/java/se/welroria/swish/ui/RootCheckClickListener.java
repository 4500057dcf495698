/*
 * Once both amount and phone are entered, a logged-out user gets a wait progress dialog.
 * Otherwise, outside the timeout window, the click stamps lastActivityTime and calls startPayment.
 */
package se.welroria.swish.ui;

import android.view.View;

import se.welroria.swish.R;

final class RootCheckClickListener extends TargetClickListener {

	final BasePaymentActivity screen;

	RootCheckClickListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(View v1) {
		if (screen.hasAmountInput()
				&& screen.hasPhoneInput()) {
			if (!BaseActivity.isLoggedIn()) {
				screen.showProgressDialog(
						screen.getString(R.string.Root_WaitMsg));
			}
			else if (!screen.isWithinTimeout()) {
				screen.lastActivityTime =
						System.currentTimeMillis();
				screen.startPayment();
			}
		}
	}
}
