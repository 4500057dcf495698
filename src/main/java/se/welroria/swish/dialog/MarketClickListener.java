package se.welroria.swish.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.classes.PaymentController;

/**
 * Right-button handler. Only ACMT08 does more than dismiss the dialog.
 */
final class MarketClickListener implements View.OnClickListener {
	private final ErrorDialog dialog;
	private final Dialog context;
	private final ErrorDialog d;
	private final View.OnClickListener listener;

	MarketClickListener(ErrorDialog errorDialog, Dialog dialog,
			ErrorDialog copy, View.OnClickListener listener) {
		this.dialog = errorDialog;
		this.context = dialog;
		this.d = copy;
		this.listener = listener;
	}

	@Override
	public void onClick(View view) {
		ErrorDialog.lastDialogTime = 0L;
		try {
			context.dismiss();
		} catch (Exception e) {
			// ignore
		}
		// Falls back to the application context. The intent below carries FLAG_ACTIVITY_NEW_TASK,
		// so a non-Activity context can start it.
		Context ctx = context.getContext();
		if (ctx == null)
			ctx = MobilePaymentsApp.getAppContext();
		if (d.code.equalsIgnoreCase("ACMT08")) {
			// The downloadlink value from the server is preferred. Only when it is empty does the
			// app's market page get used.
			if (d.downloadLink == null || d.downloadLink.length() == 0)
				d.downloadLink = "market://details?id=se.welroria.swish";
			final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.setData(Uri.parse(d.downloadLink));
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

		// Runs for every code, after the dialog has been dismissed.
		if (listener != null)
			listener.onClick(null);
	}
}
