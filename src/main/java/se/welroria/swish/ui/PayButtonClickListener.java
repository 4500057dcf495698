/*
 * Forwards every click on the view it is set on to MobilePaymentsActivity.openPayment, whichever
 * view was clicked.
 */
package se.welroria.swish.ui;

import android.view.View;

final class PayButtonClickListener implements View.OnClickListener
{
    final MobilePaymentsActivity activity;

    PayButtonClickListener(MobilePaymentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        this.activity.openPayment();
    }

}
