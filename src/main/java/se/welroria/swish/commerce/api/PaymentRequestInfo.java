package se.welroria.swish.commerce.api;

import se.welroria.swish.dialog.ErrorDialog;

/**
 * The current payment request as the request screen sees it. The listener verbs stand for the
 * actions: add = accept, remove = decline, clear = timeout, set = execute.
 */
public interface PaymentRequestInfo {
    void addListener(PaymentResultCallback callback);

    void removeListener(PaymentResultCallback callback);

    void clearListener(PaymentResultCallback callback);

    void setListener(PaymentResultCallback callback);

    String getAmount();

    String getCurrency();

    String getHeaderText();

    String getSubheader();

    String getInfoText();

    long getTimeoutMillis();

    String getUserToken();

    String getPayeeAlias();

    boolean isMcom();

    boolean isExpired();

    String getCallback();

    // Marks the request as failed with the given error (null: no error to keep).
    void showError(ErrorDialog error);
}
