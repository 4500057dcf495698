/*
 * Runnable that repeats a transaction load with the owner's stored type, start index, portion and
 * filter, with false as the fifth argument and the stored internalRequest flag.
 */
package se.welroria.swish.ui;

final class DelayedTransactionsLoader implements Runnable {

	final BaseActivity owner;

	DelayedTransactionsLoader(
			final BaseActivity parent) {
		owner = parent;
	}

	@Override
	public void run() {
		// When loading fails and the owner is a MobilePaymentsActivity, its loader
		// is reset, and errors from the reset are ignored.
		if (!owner.loadTransactions(owner.transType,
				owner.startIndex,
				owner.portion,
				owner.transFilter,
				false,
				owner.internalRequest)
			&& owner instanceof MobilePaymentsActivity) {
			try {
				((MobilePaymentsActivity) owner).resetSession(false);
			}
			catch (Exception e) { }
		}
	}
}
