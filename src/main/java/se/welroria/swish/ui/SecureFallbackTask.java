package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

final class SecureFallbackTask extends BytesRequestTask {
    final BasePaymentActivity activity;

    SecureFallbackTask(BasePaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * Same flow as the response task, but failures are tagged with error source 4 so the two can
     * be told apart.
     */
    protected final void onPostExecute(Object obj) {
        byte[] bArr = (byte[]) obj;
        if (!this.result.active) {
            this.activity.onInitiatePaymentResponse(bArr);
            return;
        }
        this.result.setTypeIfUnset(4);
        this.activity.onInitiatePaymentError(this.result.copy());
    }
}
