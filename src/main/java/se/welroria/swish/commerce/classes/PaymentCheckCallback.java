/*
 * Reacts to a reply by tagging its error dialog with type 16 if none is set and zeroing the
 * session's payment request time. With no active error, it marks the shared result invalid and
 * clears the service's stored data.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

final class PaymentCheckCallback implements PaymentResultCallback {
    final PaymentResultCallback next;

    final CommerceSession controller;

    PaymentCheckCallback(CommerceSession commerceSession, PaymentResultCallback paymentResultCallback) {
        this.controller = commerceSession;
        this.next = paymentResultCallback;
    }

    @Override
    public final int onResult(Map dataSet, ErrorDialog errorDialog) {
        errorDialog.setTypeIfUnset(16);
        controller.paymentRequestTime = 0L;
        if (errorDialog == null || !errorDialog.active) {
            CommerceSession.getResult().valid = false;
            controller.service.clearStored();
        }
        // The chained callback gets the same reply and dialog whatever the outcome; its return
        // value is ignored, and 0 is always returned.
        if (next != null) {
            next.onResult(dataSet, errorDialog);
        }
        return 0;
    }
}
