/*
 * Wraps another callback for the m-commerce timeout call. It resets the session's request time
 * and, when the reply carries no active error, marks the stored result invalid and wipes the
 * transport's stored request, then hands the reply on.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

/**
 * The m-commerce timeout reply. Requires a session with a result. With no active error, it
 * invalidates the result and clears stored data. The next callback always runs, and this returns 0.
 */
final class McomTimeoutCallback implements PaymentResultCallback {
    final PaymentResultCallback next;

    final CommerceSession controller;

    McomTimeoutCallback(CommerceSession commerceSession, PaymentResultCallback paymentResultCallback) {
        this.controller = commerceSession;
        this.next = paymentResultCallback;
    }

    @Override
    public final int onResult(Map dataSet, ErrorDialog errorDialog) {
        // Type 13 is the m-commerce expiry type.
        errorDialog.setTypeIfUnset(13);
        // Zeroed on every reply, whether or not it carries an error.
        controller.paymentRequestTime = 0L;
        // With an active error the result stays valid and the stored request stays, so
        // processStoredRequest can still replay it.
        if (errorDialog == null || !errorDialog.active) {
            CommerceSession.getResult().valid = false;
            controller.service.clearStored();
        }
        // The next callback is optional, and its return value is ignored.
        if (next != null) {
            next.onResult(dataSet, errorDialog);
        }
        return 0;
    }
}
