/*
 * Opens the about screen from the main activity, unless a loader has been running for less than
 * loaderTimeoutMs. The application's brandingId is passed along when it is set.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

final class AboutClickListener implements View.OnClickListener {
    final MobilePaymentsActivity activity;
    AboutClickListener(MobilePaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Example: with loaderTimeoutMs 5000, a loader started 2000 ms ago blocks the click, while
        // a start time of 0 or less never does.
        if (activity.loaderStartTime <= 0 || System.currentTimeMillis() - activity.loaderStartTime >= MobilePaymentsActivity.loaderTimeoutMs) {
            String brandingId = ((MobilePaymentsApp)(activity.getApplication())).brandingId;
            Intent intent = new Intent(activity, AboutActivity.class);
            if(brandingId != null)
                intent.putExtra("brandingId", brandingId);
            // The about screen opens without a transition.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }
    }
}
