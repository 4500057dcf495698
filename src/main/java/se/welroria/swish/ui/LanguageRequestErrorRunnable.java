/*
 * Runnable built with a LanguageSelector; when run, it opens the shared BaseActivity.errorDialog
 * on the application context.
 */
package se.welroria.swish.ui;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Shows the prepared errorDialog after a failed request.
 */
final class LanguageRequestErrorRunnable implements Runnable {
	final LanguageSelector selector;

	LanguageRequestErrorRunnable(LanguageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void run() {
    BaseActivity.errorDialog.show(MobilePaymentsApp.getBaseAppContext());
  }
}
