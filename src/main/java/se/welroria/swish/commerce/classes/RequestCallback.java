/*
 * Handles the reply to the fetch started by CommerceSession.sendRequest. The reply goes through
 * setServerError with 10, is applied to the session, and its callback URL is set; a valid result
 * launches the payment request and returns 0. Every other path shows a dialog, on the UI thread
 * for an Activity context or by copying it into BaseActivity.errorDialog, and returns -1.
 */
package se.welroria.swish.commerce.classes;

import android.app.Activity;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

/**
 * Takes the callback URL before the access token, in the order sendRequest passes them.
 */
final class RequestCallback implements PaymentResultCallback {

    final String callbackUrl;

    final CommerceSession controller;
    final String accessToken;

    RequestCallback(CommerceSession commerceSession, String callbackUrl, String accessToken) {
        this.controller = commerceSession;
        this.callbackUrl = callbackUrl;
        this.accessToken = accessToken;
    }

    @Override
    public final int onResult(Map dataSet, ErrorDialog dialog) {
        if (dataSet != null) {
            dataSet.size();
        }
        dialog.setServerError(10, dataSet);
        controller.applyResponse(dataSet, dialog);
        // applyResponse always leaves a new result object, so the URL can be stored on it; a retry
        // reuses the same URL.
        controller.result.callbackUrl = callbackUrl;
        int res = 0;
        if (dialog == null || !dialog.active) {
            if (controller.hasValidResult()) {
                PaymentRequestLauncher.launch();
            } else {
                // Because applyResponse made dialog the session's state, this local error also
                // keeps hasValidResult false afterwards. The primary button then closes the flow
                // through CancelClickListener.
                dialog.setLocalError(10, ErrorDialog.ERROR_SUPER_DEFAULT);
                dialog.setPrimaryListener(new CancelClickListener(this));
                if (MobilePaymentsApp.getBaseAppContext() instanceof Activity) {
                    ((Activity) MobilePaymentsApp.getBaseAppContext()).runOnUiThread(new FailureUiTask(this, dialog));
                } else {
                    dialog.copyTo(BaseActivity.errorDialog);
                }
                res = -1;
            }
        } else if (dialog.getServerCode().equalsIgnoreCase("TIME_TRY_AGAIN")) {
            dialog.setPrimaryListener(new RetryClickListener(this));
            dialog.setSecondaryListener(CommerceSession.defaultClickListener);
            if (MobilePaymentsApp.getBaseAppContext() instanceof Activity) {
                ((Activity) MobilePaymentsApp.getBaseAppContext()).runOnUiThread(new RequestUiTask(this, dialog));
            } else {
                dialog.copyTo(BaseActivity.errorDialog);
            }
            res = -1;
        } else {
            // Any other server error gets only the shared decline listener.
            dialog.setPrimaryListener(CommerceSession.defaultClickListener);
            if (MobilePaymentsApp.getBaseAppContext() instanceof Activity) {
                ((Activity) MobilePaymentsApp.getBaseAppContext()).runOnUiThread(new RequestUiTask(this, dialog));
            } else {
                dialog.copyTo(BaseActivity.errorDialog);
            }
            res = -1;
        }
        return res;
    }
}
