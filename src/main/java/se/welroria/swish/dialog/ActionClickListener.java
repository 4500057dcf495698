/*
 * Handles the left button of the custom error dialog. It clears the shared throttle time and
 * dismisses the dialog, then acts on the snapshot taken in ErrorDialog.show(). Types 17, 12 and 15
 * abort the payment session. An activation error wipes the stored activation and restarts at
 * SplashActivity. Code ACMT03 stops the payment and aborts the session. The caller's primary
 * listener runs last in every case.
 */
package se.welroria.swish.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import se.welroria.swish.ActivationState;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.classes.PaymentController;
import se.welroria.swish.commerce.classes.PaymentRequestManager;
import se.welroria.swish.ui.BaseActivity;
import se.welroria.swish.ui.SplashActivity;

/**
 * Left-button handler. It reads state from the snapshot, because the ErrorDialog itself was
 * reset once show() returned.
 */
final class ActionClickListener implements View.OnClickListener {
	private final ErrorDialog errorDialog;
	private final Dialog dialog;
	private final ErrorDialog snapshot;
	private final View.OnClickListener listener;

	ActionClickListener(ErrorDialog errorDialog, Dialog dialog,
			ErrorDialog snapshot, View.OnClickListener listener) {
	    this.errorDialog = errorDialog;
	    this.dialog = dialog;
	    this.snapshot = snapshot;
	    this.listener = listener;
    }

	@Override
	public void onClick(View view) {
		// Cleared first so that an error raised by the steps below is not suppressed by
		// MIN_INTERVAL.
		ErrorDialog.lastDialogTime = 0L;
		try {
			// Dismissing also fires ResetOnDismissListener; any exception is swallowed so the
			// branches below still run.
			dialog.dismiss();
		} catch (Exception e) {
			// ignored
		}
		// Type is tested before the code, so a type 12 snapshot that also carries an activation
		// code only aborts the session.
		if (snapshot.type == 17
				|| snapshot.type == 12
				|| snapshot.type == 15)
			PaymentController.abortSession();
		else if (snapshot.isActivationError()) {
            // drop the stored activation and restart from the splash screen
            MobilePaymentsApp.getInstance().expireSession();
            final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
            app.activationToken = null;
            app.accountId = null;
            app.sessionToken = null;
            app.brandingId = null;
            PaymentRequestManager.getInstance().clearStored();
            PaymentRequestManager.cancelTimers();
            app.expireSession();
            app.saveActivation();
            app.saveFavoriteState("{\"favorites\":[\"\"]}", ActivationState.NEED_TO_LOAD);
            app.requestPending = false;
            BaseActivity.errorDialog.reset();
            final Intent splashActivityIntent = new Intent(MobilePaymentsApp.getAppContext(), SplashActivity.class);
            // CLEAR_TOP finishes any activities above an existing SplashActivity in the task, and
            // SINGLE_TOP reuses that instance rather than creating another.
            splashActivityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PaymentController.stopPayment();
            PaymentController.abortSession();
            try {
                MobilePaymentsApp.getBaseAppContext().startActivity(splashActivityIntent);
            } catch (final Exception e) {
                // ignore
            }
		} else if (snapshot.code.equalsIgnoreCase("ACMT03")) {
            PaymentController.stopPayment();
            PaymentController.abortSession();
		}
		// The listener receives a null view, so it must not rely on its argument.
		if (listener != null)
			listener.onClick(null);
	}
}
