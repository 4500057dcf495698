/*
 * Declares the transport that the payment request screens use for commerce calls. Listening for
 * e-commerce requests is started by connect, checked by isActive and stopped by reset, while an
 * m-commerce request is fetched by its access token. Every action reports back through a
 * PaymentResultCallback. A copy of the last request outlives single calls: processStoredRequest
 * replays it, storePendingResponse adds the order reference or executed flag, and clearStored
 * drops it.
 */
package se.welroria.swish.commerce.api;

/**
 * The commerce transport: listening for e-commerce requests, fetching m-commerce requests, the
 * request actions and the stored copy of the last request.
 */
public interface PaymentRequestBase {
    // Starts listening for e-commerce requests (web socket, polling as fallback).
    void connect(PaymentResultCallback cb);

    // True while the listener is alive.
    boolean isActive();

    // Stops listening.
    void reset();

    /**
     * The callback URL travels with the fetch, next to the access token that selects the request.
     */
    void fetchMcom(PaymentResultCallback cb, String accessToken, String callbackUrl);

    /**
     * In PaymentRequestManager each action below is a request to the ecom or mcom path, then the
     * action name, then the encoded token.
     */
    void acceptEcom(PaymentResultCallback cb, String token);

    void acceptMcom(PaymentResultCallback cb, String token);

    void declineEcom(PaymentResultCallback cb, String token);

    void declineMcom(PaymentResultCallback cb, String token);

    void timeoutEcom(PaymentResultCallback cb, String token);

    void timeoutMcom(PaymentResultCallback cb, String token);

    void executeEcom(PaymentResultCallback cb, String token);

    // Replays the stored request into cb; true when it launched the request.
    boolean processStoredRequest(PaymentResultCallback cb);

    // Records the accepted BankID order reference, or that the request was executed.
    void storePendingResponse(Object orderRef, boolean executed);

    // Drops the stored request.
    void clearStored();
}
