/*
 * Each run raises the activity's logoRetryCount by one, then calls loadBranding again.
 */
package se.welroria.swish.ui;

final class CounterIncrementRunnable implements Runnable {
    final MobilePaymentsActivity activity;

    CounterIncrementRunnable(MobilePaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.logoRetryCount++;
        activity.loadBranding();
    }
}
