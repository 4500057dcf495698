/*
 * Answers the payment-request screen's queries and actions from the single CommerceSession. The
 * getters read the session's current result. accept, decline, timeout and execute each send the
 * matching ecom or mcom call through the session's service, wrapping the caller's callback in a
 * class-specific callback. Each action keeps its own timestamp in the session and silently ignores
 * a repeat within 2000 ms of its previous request. An unrecognised commerceType marks the result
 * invalid, clears stored data, records a local error and reports a null map to the callback.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;
import java.util.TreeMap;

import se.welroria.swish.commerce.api.PaymentRequestInfo;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

public final class CommerceStatusProvider implements PaymentRequestInfo {
  @Override
  public final void accept(PaymentResultCallback callback) {
    CommerceSession session = CommerceSession.getInstance();
    // An already accepted request needs no server call. The callback gets a built result map
    // holding code 200 and the stored acceptPr under bankIdOrderReference.
    if (session.result.hasAcceptPr()) {
      session.bankIdRequestTime = 0L;
      // Case-insensitive keys, like the maps the request tasks build, so callers can look up
      // result in any case.
      Map result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      result.put("result", "200");
      result.put("bankIdOrderReference", session.result.acceptPr);
      callback.onResult(result, session.state);
    } else if (System.currentTimeMillis() - 2000L >= session.bankIdRequestTime) {
      session.bankIdRequestTime = System.currentTimeMillis();
      if (session.result.commerceType.equalsIgnoreCase("ecom")) {
        session.service.acceptEcom(new BankIdStatusCallback(session, callback), session.result.token);
      } else if (session.result.commerceType.equalsIgnoreCase("mcom")) {
        session.service.acceptMcom(new BankIdCollectCallback(session, callback), session.result.token);
      } else {
        // Resetting the timestamp lets the next accept retry at once instead of waiting out the
        // 2000 ms window.
        session.bankIdRequestTime = 0L;
        session.service.storePendingResponse("", false);
        CommerceSession.getResult().valid = false;
        session.service.clearStored();
        // Each action passes its own first argument to setLocalError: 14 here, 15 in decline, 16
        // in timeout and 17 in execute.
        session.state.setLocalError(14, ErrorDialog.ERROR_CLIENT_BAD_STATE);
        callback.onResult(null, session.state);
      } 
    } 
  }
  
  @Override
  public final String getAmount() {
    return CommerceSession.getResult().amount;
  }
  
  @Override
  public final String getCurrency() {
    return CommerceSession.getResult().currency.toUpperCase();
  }
  
  @Override
  public final String getHeaderText() {
    return "REFUND";
  }
  
  @Override
  public final String getPayeeBusinessName() {
    return CommerceSession.getResult().payeeBusinessName;
  }
  
  @Override
  public final String getMessage() {
    return CommerceSession.getResult().message;
  }
  
  @Override
  public final long getTimeoutMillis() {
    // Remaining time is the expiry counted from the result's getTimeMillis, clamped at zero.
    // Example: getTimeMillis 1000000 with expirationMillis 180000 gives 30000 at now=1150000, and
    // 0 at now=1200000 or later.
    long millis = CommerceSession.getResult().expirationMillis + CommerceSession.getResult().getTimeMillis - System.currentTimeMillis();
    return (millis >= 0L) ? millis : 0L;
  }
  
  @Override
  public final String getPayeeName() {
    // Only a valid result exposes the payee name, so after showError or a bad commerce type this
    // returns null.
    return (CommerceSession.getResult() != null && CommerceSession.getResult().valid) ? CommerceSession.getResult().payeeName : null;
  }
  
  @Override
  public final String getAcceptPr() {
    return (CommerceSession.getResult() != null) ? CommerceSession.getResult().acceptPr : null;
  }
  
  @Override
  public final boolean isMcom() {
    boolean flag = false;
    if (CommerceSession.getInstance().result != null) {
      String commerceType = CommerceSession.getInstance().result.commerceType;
      String payeeAlias = CommerceSession.getInstance().result.payeeAlias;
      // mcom counts only when a payee alias is also present. A null type or alias gives false.
      flag = (commerceType != null && commerceType.equalsIgnoreCase("mcom") && payeeAlias != null);
    } 
    return flag;
  }
  
  @Override
  public final boolean hasAcceptPr() {
    return (CommerceSession.getResult() != null && CommerceSession.getResult().valid) ? CommerceSession.getResult().hasAcceptPr() : false;
  }
  
  @Override
  public final void timeout(PaymentResultCallback callback) {
    CommerceSession session = CommerceSession.getInstance();
    if (System.currentTimeMillis() - 2000L >= session.paymentRequestTime) {
      session.paymentRequestTime = System.currentTimeMillis();
      // Stored data is cleared on every timeout that passes the throttle, before the commerce type
      // is even checked.
      session.service.clearStored();
      // With no result or no type, no request is sent and the callback is never invoked. The
      // timestamp is reset so a later call is not throttled.
      if (session.result == null || session.result.commerceType == null) {
        session.paymentRequestTime = 0L;
      } else if (session.result.commerceType.equalsIgnoreCase("ecom")) {
        session.service.timeoutEcom(new PaymentCheckCallback(session, callback), session.result.token);
      } else if (session.result.commerceType.equalsIgnoreCase("mcom")) {
        session.service.timeoutMcom(new McomTimeoutCallback(session, callback), session.result.token);
      } else {
        session.paymentRequestTime = 0L;
        CommerceSession.getResult().valid = false;
        session.service.clearStored();
        session.state.setLocalError(16, ErrorDialog.ERROR_CLIENT_BAD_STATE);
        // callback may be null here and in execute, unlike in accept and decline.
        if (callback != null)
          callback.onResult(null, session.state); 
      } 
    } 
  }
  
  @Override
  public final void decline(PaymentResultCallback callback) {
    CommerceSession session = CommerceSession.getInstance();
    if (System.currentTimeMillis() - 2000L >= session.signRequestTime) {
      session.signRequestTime = System.currentTimeMillis();
      if (session.result.commerceType.equalsIgnoreCase("ecom")) {
        session.service.declineEcom(new SignCheckCallback(session, callback), session.result.token);
      } else if (session.result.commerceType.equalsIgnoreCase("mcom")) {
        session.service.declineMcom(new AbortCallback(session, callback), session.result.token);
      } else {
        session.signRequestTime = 0L;
        CommerceSession.getResult().valid = false;
        session.service.clearStored();
        session.state.setLocalError(15, ErrorDialog.ERROR_CLIENT_BAD_STATE);
        callback.onResult(null, session.state);
      } 
    } 
  }
  
  @Override
  public final void execute(final PaymentResultCallback callback) {
    CommerceSession session = CommerceSession.getInstance();
    if (System.currentTimeMillis() - 2000L >= session.statusRequestTime) {
      session.statusRequestTime = System.currentTimeMillis();
      if (session.result.commerceType.equalsIgnoreCase("ecom")) {
        session.service.executeEcom(new StatusCheckCallback(session, callback), session.result.token);
      } else if (session.result.commerceType.equalsIgnoreCase("mcom")) {
        // mcom sends no execute request. storePendingResponse(null, true) is called and the
        // callback is answered at once with a null map and the session state.
        session.service.storePendingResponse(null, true);
        if (callback != null)
          callback.onResult(null, session.state); 
      } else {
        session.statusRequestTime = 0L;
        session.service.storePendingResponse(null, true);
        CommerceSession.getResult().valid = false;
        session.service.clearStored();
        session.state.setLocalError(17, ErrorDialog.ERROR_CLIENT_BAD_STATE);
        if (callback != null)
          callback.onResult(null, session.state); 
      } 
    } 
  }
  
  @Override
  public final String getCallback() {
    // Throws if no result is loaded, because result is dereferenced without a null check.
    return CommerceSession.getInstance().result.callbackUrl;
  }
  
  // The request is dead after a failed call; the session keeps the error given, if any.
  @Override
  public final void showError(ErrorDialog error) {
    CommerceSession session = CommerceSession.getInstance();
    if (session.result != null)
      session.result.valid = false; 
    if (error != null)
      error.copyTo(session.state); 
  }
}
