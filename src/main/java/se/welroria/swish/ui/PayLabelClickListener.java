/*
 * Click handler that forwards every click on its view to the main activity's openPayment().
 */
package se.welroria.swish.ui;

import android.view.View;

final class PayLabelClickListener implements View.OnClickListener {
    final MobilePaymentsActivity activity;

    PayLabelClickListener(MobilePaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openPayment();
    }
}
