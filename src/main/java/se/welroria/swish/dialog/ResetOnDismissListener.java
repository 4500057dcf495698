/*
 * Dismiss handler for the custom-layout error dialog; it clears the shared throttle time so the
 * next error can show at once.
 */
package se.welroria.swish.dialog;

import android.content.DialogInterface;

final class ResetOnDismissListener implements DialogInterface.OnDismissListener {
	private final ErrorDialog dialog;

	ResetOnDismissListener(ErrorDialog errorDialog) {
        dialog = errorDialog;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		ErrorDialog.lastDialogTime = 0L;
	}
}
