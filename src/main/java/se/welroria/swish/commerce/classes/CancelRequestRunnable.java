/*
 * Clears the payment request's state when its time is up; the processing flag decides whether this
 * happens silently or after an expired-request error.
 */
package se.welroria.swish.commerce.classes;

import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

// Clears the payment request state, showing an error first unless the activity is processing.
final class CancelRequestRunnable implements Runnable
{
    final PaymentRequestActivity activity;

    CancelRequestRunnable(PaymentRequestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        if (activity.processing)
        {
            activity.clearState();
            // Both paths drop the static countdownHandler only after clearState has run.
            PaymentRequestActivity.countdownHandler = null;
            return;
        }

        // Uses type 13 for mcom and 16 otherwise; errorDialog is dereferenced without a check, so
        // it must already exist.
        BaseActivity.errorDialog.setLocalError(activity.request.isMcom() ? 13 : 16, ErrorDialog.ERROR_PR_EXPIRED);
        BaseActivity.errorDialog.show(activity);
        activity.expire();
        activity.clearState();
        PaymentRequestActivity.countdownHandler = null;
    }
}
