package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

// Callback that handles the response on the UI thread.
final class AltResponseHandler implements PaymentResultCallback
{
    // The activity on which to execute the UI-side handler.
    final PaymentRequestActivity activity;

    AltResponseHandler(PaymentRequestActivity activity)
    {
        this.activity = activity;
    }

    /**
     * May be called off the UI thread. Returns 0 at once and leaves all work to
     * AltResponseRunnable.
     */
    @Override
    public final int onResult(Map values, ErrorDialog result)
    {
        // Forward to the main thread with the response map and optional error.
        activity.runOnUiThread(new AltResponseRunnable(this, values, result));
        return 0;
    }
}
