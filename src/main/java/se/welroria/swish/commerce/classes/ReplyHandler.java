/*
 * Processes a reply after clearing the session's busy flag, and a null or empty reply becomes
 * server error 9. An active error is shown on the UI thread when the base context is an Activity,
 * and -1 is returned. Otherwise the reply is applied to the session: a valid result launches the
 * payment request and returns 0, and an invalid one returns -1.
 */
package se.welroria.swish.commerce.classes;

import android.app.Activity;

import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

final class ReplyHandler implements PaymentResultCallback {

    final CommerceSession controller;

    ReplyHandler(CommerceSession commerceSession) {
        this.controller = commerceSession;
    }

    @Override
    public final int onResult(Map dataSet, ErrorDialog dialog) {
        int res = 0;
        controller.busy = false;
        if (dataSet == null) {
            dialog.setServerError(9, dataSet);
        } else if (dataSet.size() <= 0) {
            dialog.setServerError(9, dataSet);
        }
        if (dialog.active) {
            // The dialog replaces errorDialog only when a handler exists and is inactive.
            if (BaseActivity.errorDialog != null && !BaseActivity.errorDialog.active) {
                BaseActivity.errorDialog = dialog;
            }
            // Without an Activity context nothing is shown here; the dialog is only offered to
            // BaseActivity.errorDialog under the same condition as above.
            if (MobilePaymentsApp.getBaseAppContext() instanceof Activity) {
                ((Activity) MobilePaymentsApp.getBaseAppContext()).runOnUiThread(new ReplyUiTask(this, dialog));
            } else if (BaseActivity.errorDialog != null && !BaseActivity.errorDialog.active) {
                BaseActivity.errorDialog = dialog;
            }
            res = -1;
        } else {
            controller.applyResponse(dataSet, dialog);
            if (controller.hasValidResult()) {
                PaymentRequestLauncher.launch();
            } else {
                res = -1;
            }
        }
        return res;
    }
}
