/*
 * Relays two broadcasts to MobilePaymentsActivity, matching actions case-insensitively:
 * closeAction passes the intent to handleBankIdResult, and activationSuccessAction sets RESULT_OK
 * and finishes the activity unless PR_CLOSE_IS_ECOM is true.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

final class PaymentBroadcastReceiver extends BroadcastReceiver
{
    final MobilePaymentsActivity activity;

    PaymentBroadcastReceiver(MobilePaymentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equalsIgnoreCase(MobilePaymentsApp.closeAction))
        {
            // The flag is read with default true and negated, so an intent without
            // PR_CLOSE_IS_ECOM passes false.
            activity.handleBankIdResult(intent, !intent.getBooleanExtra("PR_CLOSE_IS_ECOM", true));
        }
        else if (intent.getAction().equalsIgnoreCase(MobilePaymentsApp.activationSuccessAction))
        {
            this.activity.setResult(Activity.RESULT_OK);
            if (!intent.getBooleanExtra("PR_CLOSE_IS_ECOM", false))
                this.activity.finish();
        }
    }
}
