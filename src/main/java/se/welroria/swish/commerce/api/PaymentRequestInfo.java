/*
 * Describes the request the request screen shows and acts on. Each action reports through the
 * callback passed in, and isMcom decides whether ending the request sends a close broadcast or
 * only closes the screen.
 */
package se.welroria.swish.commerce.api;

import se.welroria.swish.dialog.ErrorDialog;

/**
 * The current payment request as the request screen sees it.
 */
public interface PaymentRequestInfo {
    void accept(PaymentResultCallback callback);

    void decline(PaymentResultCallback callback);

    void timeout(PaymentResultCallback callback);

    void execute(PaymentResultCallback callback);

    String getAmount();

    String getCurrency();

    String getHeaderText();

    String getPayeeBusinessName();

    String getMessage();

    /**
     * CountdownRunnable reads this on every tick and schedules the next one from it, so it must
     * give the time left now, not a fixed length.
     */
    long getTimeoutMillis();

    String getPayeeName();

    String getAcceptPr();

    boolean isMcom();

    boolean hasAcceptPr();

    /**
     * Sent as the "callback" extra of the close broadcast.
     */
    String getCallback();

    // Marks the request as failed with the given error (null: no error to keep).
    void showError(ErrorDialog error);
}
