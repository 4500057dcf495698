/*
 * Runnable that calls resetSession(false) on the held main activity each time it runs.
 */
package se.welroria.swish.ui;

final class ActivityRefreshRunnable implements Runnable {
    final MobilePaymentsActivity activity;

    ActivityRefreshRunnable(MobilePaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.resetSession(false);
    }
}
