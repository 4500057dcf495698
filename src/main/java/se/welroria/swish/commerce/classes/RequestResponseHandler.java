package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

// Callback that handles the response on the UI thread.
final class RequestResponseHandler implements PaymentResultCallback
{
    // When result arrives, hops to the UI thread to process it.
    final PaymentRequestActivity activity;

    RequestResponseHandler(PaymentRequestActivity activity)
    {
        this.activity = activity;
    }

    /**
     * May be called off the UI thread. The work is posted and 0 is returned before it runs.
     */
    @Override
    public final int onResult(Map values, ErrorDialog result)
    {
        // Forward the response and optional error to the runnable on the UI thread.
        activity.runOnUiThread(new RequestResponseRunnable(this, values, result));
        return 0;
    }
}
