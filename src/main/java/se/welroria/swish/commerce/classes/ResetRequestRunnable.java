package se.welroria.swish.commerce.classes;

import se.welroria.swish.ui.BaseActivity;

// Runs on the UI thread when the payment result carries an error.
final class ResetRequestRunnable implements Runnable
{
    final SuccessResponseHandler handler;

    ResetRequestRunnable(SuccessResponseHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        handler.activity.clearState();

        // Null out the static reference.
        PaymentRequestActivity.countdownHandler = null;

        // Hide the progress overlay.
        handler.activity.hideProgress();

        // The pending request is cancelled before the dialog is configured.
        PaymentRequestActivity.cancelRequest();

        // Both branches leave processing true. Only the non-ds24 branch sets the finish listener
        // and calls showError(null).
        if (BaseActivity.errorDialog.isDs24Flow())
        {
            // Show the timeout state with processing temporarily cleared.
            handler.activity.processing = false;
            handler.activity.showTimeout();
            handler.activity.processing = true;
        }
        else
        {
            // Primary button finishes the request activity.
            BaseActivity.errorDialog.setPrimaryListener(new ResetFinishClickListener(this));
            handler.activity.request.showError(null);
            handler.activity.processing = true;
        }
        // Show the dialog on the parent activity.
        BaseActivity.errorDialog.show(handler.activity);
    }
}
