/*
 * Posted runnable that displays BaseActivity.errorDialog through MobilePaymentsApp's base context,
 * the same step the other language error runnables take.
 */
package se.welroria.swish.ui;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Shows the server error dialog when errorDialog is active.
 */
final class LanguageServerErrorRunnable implements Runnable {
	final LanguageSelector selector;

	LanguageServerErrorRunnable(LanguageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void run() {
    BaseActivity.errorDialog.show(MobilePaymentsApp.getBaseAppContext());
  }
}
