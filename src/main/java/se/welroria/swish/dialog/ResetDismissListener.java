/*
 * Dismiss handler for the no-network alert; it only clears the shared throttle time so the next
 * error dialog is not suppressed.
 */
package se.welroria.swish.dialog;

import android.content.DialogInterface;

final class ResetDismissListener implements DialogInterface.OnDismissListener {
    private final ErrorDialog dialog;

    ResetDismissListener(ErrorDialog errorDialog) {
        dialog = errorDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        ErrorDialog.lastDialogTime = 0L;
    }
}
