/*
 * Answers the server's timeout reply by posting ShowTimeoutRunnable to the activity's UI thread,
 * whatever the reply held.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

// Callback of the timeout call; shows the timed-out state on the UI thread.
final class TimeoutCallback implements PaymentResultCallback
{
    final PaymentRequestActivity activity;

    TimeoutCallback(PaymentRequestActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The timed-out state is shown whatever the reply: the request has expired either way.
     */
    @Override
    public final int onResult(Map values, ErrorDialog result)
    {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so the view changes are
        // safe from any reply thread.
        activity.runOnUiThread(new ShowTimeoutRunnable(this));
        return 0;
    }
}
