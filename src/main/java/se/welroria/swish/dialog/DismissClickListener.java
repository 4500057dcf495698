/*
 * Handles the positive button of the no-network alert: it clears the shared throttle time,
 * dismisses the alert and then calls the caller's primary listener with a null view.
 */
package se.welroria.swish.dialog;

import android.content.DialogInterface;
import android.view.View;

final class DismissClickListener implements DialogInterface.OnClickListener {
	private final ErrorDialog dialog;
	private final View.OnClickListener listener;

	DismissClickListener(ErrorDialog errorDialog, View.OnClickListener listener) {
		dialog = errorDialog;
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ErrorDialog.lastDialogTime = 0L;
		// If dismiss throws, the listener call is skipped as well.
		try {
			dialog.dismiss();
			if (this.listener != null) {
				this.listener.onClick(null);
			}
		} catch (Exception e) {
			// ignore
		}
	}
}
