package se.welroria.swish.commerce.classes;

import android.text.TextUtils;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

// Runs on the UI thread with the server response.
final class RequestResponseRunnable implements Runnable
{
    // Back-reference to the outer RequestResponseHandler.
    final RequestResponseHandler handler;
    // The server response values.
    final Map response;
    // The optional error result.
    final ErrorDialog error;

    RequestResponseRunnable(RequestResponseHandler handler, Map response, ErrorDialog error)
    {
        this.handler = handler;
        this.response = response;
        this.error = error;
    }

    /**
     * A null map, a missing or non-200 result, or an active error takes the failure path. The
     * result compare ignores case.
     */
    @Override
    public final void run()
    {
        // Hide the progress overlay on the parent activity.
        handler.activity.hideProgress();

        // Check for a 200 result code in the response AND no active error.
        if (response == null || response.get("result") == null || !((String)response.get("result")).equalsIgnoreCase("200") || (error != null && error.active))
        {
            // Else: failure path (response null, or result != "200", or error is active).

            PaymentRequestActivity.cancelPending();

            // The incoming error is applied before the type default, so a type it already carries
            // is kept over 11 or 14.
            if (error != null)
                error.copyTo(BaseActivity.errorDialog);

            // Branch on mcom vs ecom (commerce type).
            if (handler.activity.request.isMcom())
            {
                BaseActivity.errorDialog.setTypeIfUnset(11);
                // Populate server error from response map.
                BaseActivity.errorDialog.setServerError(11, response);

                // In this flow no close listener is installed; the dialog is still shown and the
                // session aborted below.
                if (BaseActivity.errorDialog.isDs24Flow())
                {
                    // Show the timeout state with processing temporarily cleared.
                    handler.activity.processing = false;
                    handler.activity.showTimeout();
                    handler.activity.processing = true;
                }
                else
                {
                    // Primary button broadcasts a close.
                    BaseActivity.errorDialog.setPrimaryListener(new CloseBroadcastClickListener(this));
                }

                // abortSession runs on both mcom outcomes before the dialog is shown.
                PaymentController.abortSession();
            }
            else
            {
                // Ecom: same pattern with type id 14.
                BaseActivity.errorDialog.setTypeIfUnset(14);
                BaseActivity.errorDialog.setServerError(14, response);

                if (BaseActivity.errorDialog.isDs24Flow())
                {
                    // Same sequence as above.
                    handler.activity.processing = false;
                    handler.activity.showTimeout();
                    handler.activity.processing = true;
                }
                else
                {
                    // Primary button finishes the activity.
                    BaseActivity.errorDialog.setPrimaryListener(new FinishClickListener(this));
                }

                PaymentController.abortSession();
            }

            // Show the error dialog on the parent activity.
            BaseActivity.errorDialog.show(handler.activity);
            // Keeps the success path from running after the error dialog.
            return;
        }

        // Success path.
        {
            // The token is stored only when the value is non-empty. A missing value leaves the
            // earlier session token in place.
            String orderRef;

            // Read the BankID order reference from the response (may be absent).
            orderRef = (String)response.get("bankIdOrderReference");

            if (!TextUtils.isEmpty(orderRef))
            {
                // Store the order reference.
                MobilePaymentsApp.getInstance().setSessionToken(orderRef);
            }

            // Launched for both commerce types; only mcom also aborts the session afterwards.
            handler.activity.launchBankId();

            // If mcom, also abort the in-progress session.
            if (handler.activity.request.isMcom())
                PaymentController.abortSession();
        }
    }
}
