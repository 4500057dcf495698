/*
 * Shows the static BaseActivity.errorDialog with the application's base context when run, so it
 * needs no activity of its own to display.
 */
package se.welroria.swish.ui;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Shows the local error set when the reply cannot be read.
 */
final class LanguageParseErrorRunnable implements Runnable {
	final LanguageSelector selector;

	LanguageParseErrorRunnable(LanguageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void run() {
    BaseActivity.errorDialog.show(MobilePaymentsApp.getBaseAppContext());
  }
}
