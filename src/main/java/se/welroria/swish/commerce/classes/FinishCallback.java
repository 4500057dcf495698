/*
 * Completes a reply. An active error only clears stored data and returns 0. Otherwise the reply is
 * applied to the session: a valid result launches the payment request and returns 1, while an
 * invalid one clears stored data and returns 0.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

final class FinishCallback implements PaymentResultCallback {
    final CommerceSession controller;

    FinishCallback(CommerceSession commerceSession) {
        this.controller = commerceSession;
    }

    @Override
    public final int onResult(Map dataSet, ErrorDialog errorDialog) {
        int res = 0;
        if (errorDialog.active) {
            controller.service.clearStored();
        } else {
            controller.applyResponse(dataSet, errorDialog);
            if (controller.hasValidResult()) {
                PaymentRequestLauncher.launch();
                res = 1;
            } else {
                controller.service.clearStored();
            }
        }
        return res;
    }
}
