/*
 * Click handler that resets the session with false, while the success paths in AltResponseRunnable
 * and SuccessActivityRunnable pass true.
 */
package se.welroria.swish.commerce.classes;

import android.view.View;

// View.OnClickListener that resets the payment request session.
final class RequestClickListener implements View.OnClickListener
{
    final PaymentRequestActivity activity;

    RequestClickListener(PaymentRequestActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        activity.resetSession(false);
    }
}
