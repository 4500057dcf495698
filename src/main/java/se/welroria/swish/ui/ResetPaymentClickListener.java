/*
 * Click handler that has the main activity load transactions, passing a null Direction; the cast
 * gives the null argument its type.
 */
package se.welroria.swish.ui;

import android.view.View;

import se.welroria.swish.dialog.Direction;

final class ResetPaymentClickListener implements View.OnClickListener {
    final MobilePaymentsActivity activity;

    ResetPaymentClickListener(MobilePaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.loadTransactions((Direction) null);
    }
}
