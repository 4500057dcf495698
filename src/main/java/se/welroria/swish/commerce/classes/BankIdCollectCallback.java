/*
 * Handles a reply by zeroing the session's BankID request time and tagging the dialog with type 11
 * if unset. With no active error it marks the shared result invalid and, for a result string of
 * "200", records the reply's bankIdOrderReference both as the result's acceptPr and as the
 * service's pending response. The chained callback, if present, then receives the same reply, and
 * 0 is returned.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

final class BankIdCollectCallback implements PaymentResultCallback {
    final PaymentResultCallback next;
    final CommerceSession controller;

    BankIdCollectCallback(CommerceSession commerceSession, PaymentResultCallback paymentResultCallback) {
        this.controller = commerceSession;
        this.next = paymentResultCallback;
    }

    @Override
    public final int onResult(Map dataSet, ErrorDialog errorDialog) {
        controller.bankIdRequestTime = 0L;
        errorDialog.setTypeIfUnset(11);
        if (errorDialog == null || !errorDialog.active) {
            CommerceSession.getResult().valid = false;
            String resultCode = MobilePaymentsApp.getResultString(dataSet);
            if (resultCode.equalsIgnoreCase("200")) {
                CommerceSession.getResult().acceptPr = (String) dataSet.get("bankIdOrderReference");
                controller.service.storePendingResponse(dataSet.get("bankIdOrderReference"), false);
            }
        }
        if (next != null) {
            next.onResult(dataSet, errorDialog);
        }
        return 0;
    }
}
