/*
 * The single reply channel of every transport call; the return value reports whether the reply
 * launched the request.
 */
package se.welroria.swish.commerce.api;

import java.util.Map;

import se.welroria.swish.dialog.ErrorDialog;

/**
 * Receives the outcome of a commerce call. The map holds the reply's JSON keys (case-insensitive)
 * and may be null; the error is never null. Returns 0 when handled, 1 when the payment request was
 * launched and -1 on failure.
 */
public interface PaymentResultCallback {
    int onResult(Map data, ErrorDialog error);
}
