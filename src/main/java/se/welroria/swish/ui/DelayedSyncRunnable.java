package se.welroria.swish.ui;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Shows the prepared resultHandler after a failed request.
 */
final class DelayedSyncRunnable implements Runnable {
	final LanguageSelector selector;

	DelayedSyncRunnable(LanguageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void run() {
    BaseActivity.resultHandler.show(MobilePaymentsApp.getBaseAppContext());
  }
}
