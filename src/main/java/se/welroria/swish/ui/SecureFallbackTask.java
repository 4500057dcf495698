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
        if (!ResponseState.hasError) {
            BasePaymentActivity.access$400(this.activity, bArr);
            return;
        }
        ResponseState.setErrorSource(4);
        BasePaymentActivity.access$300(this.activity, ResponseState.getError());
    }
}
