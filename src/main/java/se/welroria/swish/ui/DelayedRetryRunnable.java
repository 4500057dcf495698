package se.welroria.swish.ui;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Shows the server error dialog when errorDialog is active.
 */
final class DelayedRetryRunnable implements Runnable {
	final LanguageSelector selector;

	DelayedRetryRunnable(LanguageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void run() {
    BaseActivity.errorDialog.show(MobilePaymentsApp.getBaseAppContext());
  }
}
