/*
 * Runnable that calls resetSession(false) on the given MobilePaymentsActivity and swallows any
 * exception it throws.
 */
package se.welroria.swish.ui;

final class DelayedActivityRefresh implements Runnable {

	final BaseActivity owner;
	final MobilePaymentsActivity activity;

	DelayedActivityRefresh(
			final BaseActivity ownerArg,
			final MobilePaymentsActivity mpa) {
		owner = ownerArg;
		activity = mpa;
	}

	@Override
	public void run() {
		try {
			activity.resetSession(false);
		} catch (Exception e) {}
	}
}
