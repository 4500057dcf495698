package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

final class SecureResponseTask extends BytesRequestTask {
    final BasePaymentActivity activity;

    SecureResponseTask(BasePaymentActivity activity) {
        this.activity = activity;
    }

    /**
     * The shared ResponseState flag decides the outcome. On failure, error source 5 is recorded
     * before the error is reported.
     */
    protected final void onPostExecute(Object obj) {
        byte[] bArr = (byte[]) obj;
        if (!ResponseState.hasError) {
            BasePaymentActivity.access$800(this.activity, bArr);
            return;
        }
        ResponseState.setErrorSource(5);
        BasePaymentActivity.access$700(this.activity, ResponseState.getError());
    }
}
