/*
 * Network task whose completion callback hands its outcome to a BasePaymentActivity: the raw
 * response bytes when the inherited result is not active, and otherwise a copy of that result
 * through the error callback.
 */
package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

final class ExecutePaymentTask extends BytesRequestTask {
    final BasePaymentActivity activity;

    ExecutePaymentTask(BasePaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * The task's own result decides the outcome. On failure, error source 5 is recorded
     * before the error is reported.
     */
    protected final void onPostExecute(Object data) {
        byte[] response = (byte[]) data;
        if (!this.result.active) {
            this.activity.onExecutePaymentResponse(response);
            return;
        }
        this.result.setTypeIfUnset(5);
        this.activity.onExecutePaymentError(this.result.copy());
    }
}
