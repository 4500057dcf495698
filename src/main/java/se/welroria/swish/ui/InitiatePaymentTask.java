/*
 * Request task for payment initiation that reports to BasePaymentActivity:
 * onInitiatePaymentResponse gets the response bytes when the inherited result is inactive, and
 * otherwise onInitiatePaymentError gets a copy of the result.
 */
package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

final class InitiatePaymentTask extends BytesRequestTask {
    final BasePaymentActivity activity;

    InitiatePaymentTask(BasePaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * Same flow as ExecutePaymentTask, but failures are tagged with error source 4 so the two can
     * be told apart.
     */
    protected final void onPostExecute(Object data) {
        byte[] response = (byte[]) data;
        if (!this.result.active) {
            this.activity.onInitiatePaymentResponse(response);
            return;
        }
        this.result.setTypeIfUnset(4);
        this.activity.onInitiatePaymentError(this.result.copy());
    }
}
