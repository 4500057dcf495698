/*
 * Carries the commerce calls between the request screens and the server and reports each reply
 * through a PaymentResultCallback. Listening for e-commerce runs through an EcomPaymentPoller that
 * connect creates once and afterwards only points at a new listener; the static polling timer and
 * task are checked by isActive and torn down by cancelTimers. Each action builds an ecom or mcom
 * URL and runs an EcomRequestTask, while fetchMcom runs a MobileRequestTask. The last request
 * lives in one private shared-preferences file that saveLastRequest writes, storePendingResponse
 * annotates and processStoredRequest replays.
 */
package se.welroria.swish.commerce.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.json.JSONException;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentRequestBase;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

/**
 * The commerce transport. E-commerce requests arrive over STOMP on a web socket, with polling of
 * paymentrequest/ecom/check as the fallback; m-commerce requests are fetched by token. The last
 * request received is kept in shared preferences until it is finished.
 */
public final class PaymentRequestManager implements PaymentRequestBase {
    /**
     * Appended to the configured server URL, then the action name and the encoded token.
     */
    static final String ecomPath = "/mpc-swish/api/v2/paymentrequest/ecom/";
    static final String mcomPath = "/mpc-swish/api/v2/paymentrequest/mcom/";
    static final String webSocketPath = "/mpc-swish/api/v2/websocket";

    // Stored request: the reply text plus "ecom"/"mcom", the accepted order reference and the
    // executed flag, read back as the acceptpr and execpr fields.
    static final String storeName = "PaymentRequestState";
    /**
     * The stored text ends in a four-character commerce kind, which processStoredRequest splits
     * off.
     */
    static final String lastRequestKey = "lastRequest";
    static final String acceptPrKey = "acceptpr";
    static final String execPrKey = "execpr";

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static PaymentRequestManager instance;

    // E-commerce polling (PollTask).
    static Timer requestTimer;
    /**
     * A non-null task counts as active in isActive.
     */
    static TimerTask requestTask;

    // Error holder of the STOMP path.
    static ErrorDialog resultHolder = new ErrorDialog();
    // Data passed on error paths.
    static Map pendingRequests = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Created on the first connect and kept afterwards, so later connects reuse it.
     */
    EcomPaymentPoller poller;

    private PaymentRequestManager() {
    }

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized PaymentRequestManager getInstance() {
        if (instance == null)
            instance = new PaymentRequestManager();
        return instance;
    }

    public static void cancelTimers() {
        // Both are cancelled and nulled, so isActive no longer counts polling.
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        if (requestTimer != null) {
            requestTimer.cancel();
            requestTimer = null;
        }
    }

    static Map parseJson(String text) throws JSONException {
        return MobilePaymentsApp.parseJson(text);
    }

    private static SharedPreferences getStore() {
        return MobilePaymentsApp.getAppContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);
    }

    // A new request replaces the stored one and its flags.
    static void saveLastRequest(String text) {
        // The acceptpr and execpr flags are removed so a new request never carries the flags of an
        // older one.
        getStore().edit().putString(lastRequestKey, text).remove(acceptPrKey).remove(execPrKey).commit();
    }

    // http -> ws, https -> wss.
    static String getWebSocketUrl() {
        String url = MobilePaymentsApp.getInstance().getServerUrl();
        if (url.startsWith("https"))
            url = "wss" + url.substring(5);
        else if (url.startsWith("http"))
            url = "ws" + url.substring(4);
        return url + webSocketPath;
    }

    private void request(String url, PaymentResultCallback cb) {
        // Every action shares this path, so its reply shape and error handling live in
        // EcomRequestTask.
        new EcomRequestTask(this, cb).execute(url, null);
    }

    private static String ecomUrl(String action, String token) {
        // Example: action accept with token a b gives the server URL, then the ecom path, then
        // accept/a%20b.
        return MobilePaymentsApp.getInstance().getServerUrl() + ecomPath + action + "/" + Uri.encode(token);
    }

    private static String mcomUrl(String action, String token) {
        return MobilePaymentsApp.getInstance().getServerUrl() + mcomPath + action + "/" + Uri.encode(token);
    }

    @Override
    public final void connect(PaymentResultCallback cb) {
        // A reused poller first loses the polling fallback and takes the new listener, so replies
        // never go to an old callback.
        if (poller == null) {
            poller = new EcomPaymentPoller(this, cb);
        } else {
            cancelTimers();
            poller.listener = cb;
        }
        // Always tries the web socket first, also after a 426 reply through retry.
        poller.connect(getWebSocketUrl());
    }

    // After HTTP 426: back to the web socket.
    final void retry(PaymentResultCallback cb) {
        connect(cb);
    }

    @Override
    public final boolean isActive() {
        // Counts a reconnect in progress, a live STOMP session or a polling task.
        return poller != null && (poller.reconnecting || poller.isSessionAlive() || requestTask != null);
    }

    @Override
    public final void reset() {
        cancelTimers();
        if (poller != null) {
            try {
                poller.disconnect();
            } catch (Exception e) {
                // A failed disconnect still clears the reconnect flag so the call below only
                // cancels.
                poller.reconnecting = false;
            }
            // Not reconnecting any more, so this only cancels the pending check.
            StompClient.scheduleReconnect(poller);
        }
    }

    @Override
    public final void fetchMcom(PaymentResultCallback cb, String accessToken, String callbackUrl) {
        // The token and callback URL ride on the task next to the fetch URL.
        MobileRequestTask task = new MobileRequestTask(this, cb);
        task.token = accessToken;
        task.callbackUrl = callbackUrl;
        task.execute(mcomUrl("fetch", accessToken), null);
    }

    @Override
    public final void acceptEcom(PaymentResultCallback cb, String token) {
        request(ecomUrl("accept", token), cb);
    }

    @Override
    public final void acceptMcom(PaymentResultCallback cb, String token) {
        request(mcomUrl("accept", token), cb);
    }

    @Override
    public final void declineEcom(PaymentResultCallback cb, String token) {
        request(ecomUrl("decline", token), cb);
    }

    @Override
    public final void declineMcom(PaymentResultCallback cb, String token) {
        request(mcomUrl("decline", token), cb);
    }

    @Override
    public final void timeoutEcom(PaymentResultCallback cb, String token) {
        request(ecomUrl("timeout", token), cb);
    }

    @Override
    public final void timeoutMcom(PaymentResultCallback cb, String token) {
        request(mcomUrl("timeout", token), cb);
    }

    @Override
    public final void executeEcom(PaymentResultCallback cb, String token) {
        request(ecomUrl("execute", token), cb);
    }

    @Override
    public final boolean processStoredRequest(PaymentResultCallback cb) {
        SharedPreferences store = getStore();
        String text = store.getString(lastRequestKey, null);
        // Four characters or fewer leaves no JSON before the kind suffix, so there is nothing to
        // replay.
        if (text == null || text.length() <= 4)
            return false;
        Map map = null;
        try {
            // Example: {...}ecom is parsed as {...} and the kind becomes ecom.
            map = parseJson(text.substring(0, text.length() - 4));
        } catch (JSONException e) {
        }
        // An unparseable text, or a null result, wipes the whole store so it is not tried again.
        if (map == null) {
            clearStored();
            return false;
        }
        map.put("commerceType", text.substring(text.length() - 4));
        String acceptPr = store.getString(acceptPrKey, null);
        if (acceptPr != null)
            map.put("acceptpr", acceptPr);
        // execpr is always present, as "true" or "false", while acceptpr appears only when stored.
        map.put("execpr", store.getBoolean(execPrKey, false) ? "true" : "false");
        // True only when the callback returns 1; a handled reply (0) or a failure (-1) gives
        // false.
        return cb.onResult(map, new ErrorDialog()) == 1;
    }

    @Override
    public final void storePendingResponse(Object orderRef, boolean executed) {
        // A null order reference stores null for acceptpr, which SharedPreferences treats as
        // removing it.
        getStore().edit().putString(acceptPrKey, orderRef == null ? null : orderRef.toString()).putBoolean(execPrKey, executed).commit();
    }

    @Override
    public final void clearStored() {
        // Clears every key of the file, the request text included, not only the flags.
        getStore().edit().clear().commit();
    }
}
