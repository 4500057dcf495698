package se.welroria.swish.ui;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {

	final BasePaymentActivity screen;

	DialogCancelListener(
			final BasePaymentActivity screen) {
		this.screen = screen;
	}

	@Override
	public void onCancel(DialogInterface dlgInterface) {
		// Cancelling calls clearContactMatches and then reopenShortTimeout, the same pair used
		// after a number is picked.
		screen.clearContactMatches();
		screen.reopenShortTimeout();
	}
}
