package se.welroria.swish.commerce.classes;

import android.view.View;

// Finishes the payment request activity when clicked.
final class FinishClickListener implements View.OnClickListener
{
    final RequestResponseRunnable runnable;

    FinishClickListener(RequestResponseRunnable runnable)
    {
        this.runnable = runnable;
    }

    /**
     * Only finishes. No close broadcast is sent, so pending payment state is not cleared here.
     */
    @Override
    public final void onClick(View view)
    {
        // Finish the parent PaymentRequestActivity.
        runnable.handler.activity.finish();
    }
}
