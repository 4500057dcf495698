/*
 * Opens TipAFriendActivity from the main activity, unless a loader has been running for less than
 * loaderTimeoutMs.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

final class TipAFriendClickListener implements View.OnClickListener {
    final MobilePaymentsActivity activity;

    TipAFriendClickListener(MobilePaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Same guard as the about button: when no loader is running, or the running one has passed
        // the timeout, the click goes through.
        if (activity.loaderStartTime <= 0 || System.currentTimeMillis() - activity.loaderStartTime >= MobilePaymentsActivity.loaderTimeoutMs)
        activity.startActivity(new Intent(activity, TipAFriendActivity.class));
    }
}
