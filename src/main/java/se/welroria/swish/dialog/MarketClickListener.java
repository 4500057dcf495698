/*
 * Handles the right button of the custom error dialog. It clears the shared throttle time and
 * dismisses the dialog. Only when the snapshot code is ACMT08 does it stop the payment and open
 * the snapshot's download link, or a built-in store link when that is empty, as a VIEW intent in a
 * new task. The caller's secondary listener then runs with a null view.
 */
package se.welroria.swish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.classes.PaymentController;

final class MarketClickListener implements View.OnClickListener {
	private final ErrorDialog errorDialog;
	private final Dialog dialog;
	private final ErrorDialog snapshot;
	private final View.OnClickListener listener;

	MarketClickListener(ErrorDialog errorDialog, Dialog dialog,
			ErrorDialog snapshot, View.OnClickListener listener) {
		this.errorDialog = errorDialog;
		this.dialog = dialog;
		this.snapshot = snapshot;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		ErrorDialog.lastDialogTime = 0L;
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// ignore
		}
		// Prefers the dialog's own context and falls back to the application context.
		Context ctx = dialog.getContext();
		if (ctx == null)
			ctx = MobilePaymentsApp.getAppContext();
		if (snapshot.code.equalsIgnoreCase("ACMT08")) {
			if (snapshot.downloadLink == null || snapshot.downloadLink.length() == 0)
				snapshot.downloadLink = "market://details?id=se.welroria.swish";
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(snapshot.downloadLink));
			marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PaymentController.stopPayment();
			if (ctx == null)
				ctx = MobilePaymentsApp.getAppContext();
			try {
				ctx.startActivity(marketIntent);
			} catch (final Exception e) {
				// ignore
			}
		}

		if (listener != null)
			listener.onClick(null);
	}
}
