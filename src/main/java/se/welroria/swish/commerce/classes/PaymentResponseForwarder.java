package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

// Callback wrapper that handles an active error before forwarding the result
// to the wrapped callback.
final class PaymentResponseForwarder implements PaymentResultCallback
{
    // The outer PaymentRequestManager whose `retry()` method handles code 426.
    final PaymentRequestManager service;
    // The wrapped callback that receives the forwarded result.
    final PaymentResultCallback callback;

    PaymentResponseForwarder(PaymentRequestManager service, PaymentResultCallback callback)
    {
        this.service = service;
        this.callback = callback;
    }

    /**
     * error is read at once, so a non-null ErrorDialog is required.
     */
    @Override
    public final int onResult(Map result, ErrorDialog error)
    {
        // When an error is active:
        // - source 2 with a non-200 code or local index 12:
        //   - code 426 -> reset + service.retry() without forwarding
        //   - otherwise -> reset
        // - otherwise -> show the error.
        if (error.active)
        {
            // Source 2 errors with a non-200 code or local index 12 are reset and never shown.
            if ((error.source == 2) && ((error.resultCode != 200) || (error.localIndex == ErrorDialog.ERROR_CLIENT_REQUEST_FAILED)))
            {
                if (error.resultCode == 426)
                {
                    PaymentRequestManager.cancelTimers();
                    error.reset();

                    // 426 retries with the same wrapped callback and returns without forwarding.
                    // Every other case forwards below.
                    service.retry(callback);
                    return 0;
                }

                // After the reset the error is still forwarded, so the wrapped callback receives
                // the reset error.
                error.reset();
                error.reset();
            }
            else
            {
                // Activation and acmt errors also cancel the timers. Every other active error is
                // shown with the base app context before forwarding.
                if (error.isActivationError())
                {
                    PaymentRequestManager.cancelTimers();
                }
                else
                {
                    if (error.isAcmtError())
                        PaymentRequestManager.cancelTimers();
                }
                error.show(MobilePaymentsApp.getBaseAppContext());
            }
        }

        // Forward the result to the wrapped callback.
        callback.onResult(result, error);
        return 0;
    }
}
