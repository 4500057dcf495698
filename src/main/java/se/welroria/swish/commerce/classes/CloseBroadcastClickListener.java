package se.welroria.swish.commerce.classes;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

// Click listener that broadcasts close to PaymentRequestActivity's BroadcastReceiver.
final class CloseBroadcastClickListener implements View.OnClickListener
{
    final RequestResponseRunnable runnable;

    CloseBroadcastClickListener(RequestResponseRunnable runnable)
    {
        this.runnable = runnable;
    }

    /**
     * Sends the action PaymentResultReceiver listens for. good=false makes it set RESULT_CANCELED,
     * finish, clear pending state and stop the payment.
     */
    @Override
    public final void onClick(View view)
    {
        // Build a close-broadcast intent.
        Intent intent = new Intent(MobilePaymentsApp.closeAction);

        // Mark the payment as "not good" (close without success).
        intent.putExtra("good", false);

        // Indicate whether this is for ecom.
        intent.putExtra("PR_CLOSE_IS_ECOM", !runnable.handler.activity.request.isMcom());

        // Attach the request's callback.
        intent.putExtra("callback", runnable.handler.activity.request.getCallback());

        // Send the broadcast via MobilePaymentsApp's base app context.
        MobilePaymentsApp.getBaseAppContext().sendBroadcast(intent);
    }
}
