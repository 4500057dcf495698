/*
 * Turns a successful payment result into the in-app success screen. It tears down the request
 * activity's state, progress overlay and timers, then marks the payment completed. Finally it
 * copies fields from the response map into the extras of an intent for
 * PaymentToSwishSuccessActivity.
 */
package se.welroria.swish.commerce.classes;

import android.content.Intent;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.ui.PaymentToSwishSuccessActivity;

// Runs on the UI thread when the payment succeeds.
// Launches the in-app success activity (PaymentToSwishSuccessActivity).
final class SuccessActivityRunnable implements Runnable
{
    // Back-reference to the outer SuccessResponseHandler.
    final SuccessResponseHandler handler;
    // The success response map carrying transaction info.
    final Map response;

    SuccessActivityRunnable(SuccessResponseHandler handler, Map response)
    {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public final void run()
    {
        // Clear state in PaymentRequestActivity.
        handler.activity.clearState();

        // Null out the static reference (countdownHandler).
        PaymentRequestActivity.countdownHandler = null;

        // Hide the progress overlay on the parent activity.
        handler.activity.hideProgress();

        MobilePaymentsApp.getInstance().scheduleSessionExpiry(true);

        handler.activity.resetSession(true);

        PaymentRequestActivity.cancelTimers();

        // Keys must match the map exactly, and most here are lower-case. The map is non-null
        // because SuccessResponseHandler only creates this runnable for a non-null response.
        String timestamp = PaymentRequestActivity.toSafeString(response.get("timestamp"));
        String payeeAlias = PaymentRequestActivity.toSafeString(response.get("payeealias"));
        String amount = PaymentRequestActivity.toSafeString(response.get("amount"));
        String message = PaymentRequestActivity.toSafeString(response.get("message"));
        String bankPaymentRef = PaymentRequestActivity.toSafeString(response.get("bankpaymentreference"));
        String payeeLegalName = PaymentRequestActivity.toSafeString(response.get("payeename"));
        String name = PaymentRequestActivity.toSafeString(response.get("payeebusinessname"));
        String commerceType = PaymentRequestActivity.toSafeString(response.get("commerceType"));
        String orderId = PaymentRequestActivity.toSafeString(response.get("orderId"));

        handler.activity.hideProgress();

        // The completed flag is set before startActivity, so it is already true when the success
        // screen starts.
        PaymentRequestActivity.setCompleted(true);

        // The intent is built from the activity itself, so no NEW_TASK flag is added, unlike
        // PaymentRequestLauncher with a non-BaseActivity context.
        Intent intent = new Intent(handler.activity, PaymentToSwishSuccessActivity.class);

        // Extra names differ from response keys: payeealias becomes phone, bankpaymentreference
        // becomes reference, payeename becomes payeeLegalName, and payeebusinessname becomes name.
        intent.putExtra("orderID", orderId);
        intent.putExtra("timestamp", timestamp);
        intent.putExtra("phone", payeeAlias);
        intent.putExtra("amount", amount);
        intent.putExtra("message", message);
        intent.putExtra("reference", bankPaymentRef);
        intent.putExtra("payeeLegalName", payeeLegalName);
        intent.putExtra("name", name);
        intent.putExtra("commerceType", commerceType);

        // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Start the activity.
        handler.activity.startActivity(intent);
    }
}
