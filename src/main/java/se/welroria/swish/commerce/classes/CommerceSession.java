/*
 * Holds the one shared payment session: the service that fetches requests, the result parsed from
 * the latest reply, and the error state shown to the user. create installs or swaps the service,
 * and sendRequest resets and starts a fetch whose RequestCallback feeds applyResponse. The
 * callbacks in this package then zero the request-time fields, flip the result's valid flag and
 * consult hasValidResult on this same instance.
 */
package se.welroria.swish.commerce.classes;

import android.view.View;

import java.util.Map;

import se.welroria.swish.commerce.api.PaymentRequestBase;
import se.welroria.swish.dialog.ErrorDialog;

public final class CommerceSession {
    public static CommerceSession instance;

    static boolean initialized = false;
    /**
     * Shared DeclineClickListener that RequestCallback puts on its error dialogs.
     */
    static View.OnClickListener defaultClickListener = new DeclineClickListener();
    
    boolean busy;
    long statusRequestTime = 0L;
    long signRequestTime = 0L;
    long bankIdRequestTime = 0L;
    long paymentRequestTime = 0L;
    public PaymentRequestData result;
    public ErrorDialog state = new ErrorDialog();
    PaymentRequestBase service;

    private CommerceSession(PaymentRequestBase service) {
        this.service = service;
    }

    public static CommerceSession getInstance() {
        return instance;
    }

    /**
     * An existing session is reused with only its service swapped, and the initialized flag is
     * cleared only for a new one. busy is cleared in both cases.
     */
    public static CommerceSession create(PaymentRequestBase service) {
        if (instance == null) {
            instance = new CommerceSession(service);
            initialized = false;
        } else {
            instance.service = service;
        }
        instance.busy = false;
        return instance;
    }

    public static PaymentRequestData getResult() {
        return instance.result;
    }

    /**
     * The callback keeps callbackUrl and accessToken, which a retry sends back unchanged. With no
     * service, nothing is fetched.
     */
    public final void sendRequest(String accessToken, String callbackUrl) {
        reset();
        if (service != null) {
            service.fetchMcom(new RequestCallback(this, callbackUrl, accessToken), accessToken, callbackUrl);
        }
    }

    /**
     * Rebuilds result and state from a reply. Server errors are set first, then a non-negative
     * errorCode becomes a local error: errorCode 3 sets one, while -1 does not. Each check marks
     * the result invalid while state is active.
     */
    public final void applyResponse(Map dataSet, ErrorDialog dialog) {
        if (state != null) {
            state.reset();
        } else {
            state = new ErrorDialog();
        }
        result = null;
        state.setServerError(0, dataSet);
        result = new PaymentRequestData(dataSet);
        if (state.active) {
            result.valid = false;
        }
        if (result.errorCode >= 0) {
            state.setLocalError(0, result.errorCode);
        }
        if (state.active) {
            result.valid = false;
        }
        // A caller-supplied error state replaces the one built from the response.
        if (dialog != null) {
            state = dialog;
        }
        if (state.active) {
            result.valid = false;
        }
    }

    public final boolean hasValidResult() {
        boolean res = false;
        if (result != null && result.valid && !state.active) {
            res = true;
        }
        return res;
    }

    public final void reset() {
        initialized = false;
        if (service != null) {
            service.reset();
        }
    }
}
