package se.welroria.swish.ui;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Shows the prepared errorDialog after a failed request.
 */
final class DelayedSyncRunnable implements Runnable {
	final LanguageSelector selector;

	DelayedSyncRunnable(LanguageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void run() {
    BaseActivity.errorDialog.show(MobilePaymentsApp.getBaseAppContext());
  }
}
