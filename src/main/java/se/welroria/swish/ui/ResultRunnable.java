/*
 * Closes the shared alert and progress dialog, clears the request-in-progress flag, and then shows
 * the given error dialog using the application's base context.
 */
package se.welroria.swish.ui;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.dialog.ErrorDialog;

final class ResultRunnable implements Runnable {
	final BaseActivity activity;
	final ErrorDialog callback;

    ResultRunnable(BaseActivity activity, ErrorDialog callback) {
		super();
		this.activity = activity;
		this.callback = callback;
	}

	/**
	 * Starts execution of the Runnable.
	 */
	@Override
	public final void run() {
		BaseActivity.dismissAlert();
		BaseActivity.dismissProgressDialog(true);

		BaseActivity.requestInProgress = false;
		callback.show(MobilePaymentsApp.getBaseAppContext());
	}
}
