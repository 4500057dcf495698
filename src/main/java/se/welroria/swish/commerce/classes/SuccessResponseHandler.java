package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

// Callback for the payment result; shows success or an error on the UI thread.
final class SuccessResponseHandler implements PaymentResultCallback
{
    // The activity on which to execute the UI-side handler.
    final PaymentRequestActivity activity;

    SuccessResponseHandler(PaymentRequestActivity activity)
    {
        this.activity = activity;
    }

    /**
     * A null map returns 0 with no UI work, so neither runnable is posted.
     */
    @Override
    public final int onResult(Map values, ErrorDialog result)
    {
        // A null response is ignored.
        if (values != null)
        {
            // Default the error type to 17.
            result.setTypeIfUnset(17);
            // Apply the incoming error onto the errorDialog.
            result.copyTo(BaseActivity.errorDialog);
            // Type 17 and the server error are set on the shared handler before result.active
            // decides the branch.
            BaseActivity.errorDialog.setServerError(17, values);

            if (result != null && result.active)
            {
                // Error: dispatch ResetRequestRunnable.
                activity.runOnUiThread(new ResetRequestRunnable(this));
                // Both branches abort the session right after posting, on the calling thread, not
                // inside the runnable.
                PaymentController.abortSession();
            }
            else
            {
                // Success: dispatch SuccessActivityRunnable to navigate to
                // PaymentToSwishSuccessActivity.
                activity.runOnUiThread(new SuccessActivityRunnable(this, values));
                PaymentController.abortSession();
            }
        }

        return 0;
    }
}
