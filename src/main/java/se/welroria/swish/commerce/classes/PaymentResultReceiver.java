package se.welroria.swish.commerce.classes;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

// Receives the close-payment broadcast and finishes the payment request activity.
final class PaymentResultReceiver extends BroadcastReceiver
{
    // The host activity to finish (setResult + finish + clearPending + stopPayment).
    final PaymentRequestActivity activity;

    PaymentResultReceiver(PaymentRequestActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Only the close action is handled; any other action is ignored.
     */
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        // Expect the close-broadcast action.
        if (intent.getAction().equals(MobilePaymentsApp.closeAction))
        {
            // Read the boolean `good` flag from the intent (default false).
            boolean ok = intent.getBooleanExtra("good", false);
            // A missing good extra counts as failure, so the caller gets RESULT_CANCELED.
            if (ok)
            {
                // Success -> RESULT_OK.
                activity.setResult(Activity.RESULT_OK);
            }
            else
            {
                // Failure -> RESULT_CANCELED.
                activity.setResult(Activity.RESULT_CANCELED);
            }
            // Close the request activity.
            activity.finish();
            // Pending state is cleared and the payment is stopped after finish(), on both
            // outcomes.
            PaymentController.clearPending();
            PaymentController.stopPayment();
        }
    }
}
