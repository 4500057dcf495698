/*
 * Handles a reply by tagging its dialog with type 17 if unset and zeroing the session's status
 * request time. With no active error it marks the shared result invalid. For a result string of
 * "200" it then stores a pending response with no reference and true, and it clears stored data in
 * every such case. The chained callback, if any, then gets the same reply, and 0 is returned.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

final class StatusCheckCallback implements PaymentResultCallback {

    final PaymentResultCallback next;

    final CommerceSession controller;

    StatusCheckCallback(CommerceSession commerceSession, PaymentResultCallback paymentResultCallback) {
        this.controller = commerceSession;
        this.next = paymentResultCallback;
    }

    @Override
    public final int onResult(Map dataSet, ErrorDialog dialog) {
        dialog.setTypeIfUnset(17);
        controller.statusRequestTime = 0L;
        if (dialog == null || !dialog.active) {
            CommerceSession.getResult().valid = false;
            String resultCode = MobilePaymentsApp.getResultString(dataSet);
            if (resultCode.equalsIgnoreCase("200")) {
                controller.service.storePendingResponse(null, true);
            }
            controller.service.clearStored();
        }
        if (next != null) {
            next.onResult(dataSet, dialog);
        }
        return 0;
    }
}
