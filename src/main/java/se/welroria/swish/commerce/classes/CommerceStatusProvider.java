package se.welroria.swish.commerce.classes;

import java.util.Map;
import java.util.TreeMap;

import se.welroria.swish.commerce.api.PaymentRequestInfo;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

public final class CommerceStatusProvider implements PaymentRequestInfo {
  @Override
  public final void addListener(PaymentResultCallback callback) {
    CommerceSession o = CommerceSession.getInstance();
    if (o.result.hasAcceptPr()) {
      o.bankIdRequestTime = 0L;
      Map result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      result.put("result", "200");
      result.put("bankIdOrderReference", o.result.acceptPr);
      callback.onResult(result, o.state);
    } else if (System.currentTimeMillis() - 2000L >= o.bankIdRequestTime) {
      o.bankIdRequestTime = System.currentTimeMillis();
      if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.acceptEcom(new BankIdStatusCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.acceptMcom(new BankIdCollectCallback(o, callback), o.result.token);
      } else {
        o.bankIdRequestTime = 0L;
        o.service.storePendingResponse("", false);
        CommerceSession.getResult().valid = false;
        o.service.clearStored();
        o.state.setLocalError(14, 0);
        callback.onResult(null, o.state);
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
  public final String getSubheader() {
    return CommerceSession.getResult().payeeBusinessName;
  }
  
  @Override
  public final String getInfoText() {
    return CommerceSession.getResult().message;
  }
  
  @Override
  public final long getTimeoutMillis() {
    long millis = CommerceSession.getResult().expirationMillis + CommerceSession.getResult().getTimeMillis - System.currentTimeMillis();
    return (millis >= 0L) ? millis : 0L;
  }
  
  @Override
  public final String getUserToken() {
    return (CommerceSession.getResult() != null && CommerceSession.getResult().valid) ? CommerceSession.getResult().payeeName : null;
  }
  
  @Override
  public final String getPayeeAlias() {
    return (CommerceSession.getResult() != null) ? CommerceSession.getResult().acceptPr : null;
  }
  
  @Override
  public final boolean isMcom() {
    boolean flag = false;
    if (CommerceSession.getInstance().result != null) {
      String commerceType = CommerceSession.getInstance().result.commerceType;
      String payeeAlias = CommerceSession.getInstance().result.payeeAlias;
      flag = (commerceType != null && commerceType.equalsIgnoreCase("mcom") && payeeAlias != null);
    } 
    return flag;
  }
  
  @Override
  public final boolean isExpired() {
    return (CommerceSession.getResult() != null && CommerceSession.getResult().valid) ? CommerceSession.getResult().hasAcceptPr() : false;
  }
  
  @Override
  public final void clearListener(PaymentResultCallback callback) {
    CommerceSession o = CommerceSession.getInstance();
    if (System.currentTimeMillis() - 2000L >= o.paymentRequestTime) {
      o.paymentRequestTime = System.currentTimeMillis();
      o.service.clearStored();
      if (o.result == null || o.result.commerceType == null) {
        o.paymentRequestTime = 0L;
      } else if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.timeoutEcom(new PaymentCheckCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.timeoutMcom(new McomTimeoutCallback(o, callback), o.result.token);
      } else {
        o.paymentRequestTime = 0L;
        CommerceSession.getResult().valid = false;
        o.service.clearStored();
        o.state.setLocalError(16, 0);
        if (callback != null)
          callback.onResult(null, o.state); 
      } 
    } 
  }
  
  @Override
  public final void removeListener(PaymentResultCallback callback) {
    CommerceSession o = CommerceSession.getInstance();
    if (System.currentTimeMillis() - 2000L >= o.signRequestTime) {
      o.signRequestTime = System.currentTimeMillis();
      if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.declineEcom(new SignCheckCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.declineMcom(new AbortCallback(o, callback), o.result.token);
      } else {
        o.signRequestTime = 0L;
        CommerceSession.getResult().valid = false;
        o.service.clearStored();
        o.state.setLocalError(15, 0);
        callback.onResult(null, o.state);
      } 
    } 
  }
  
  @Override
  public final void setListener(final PaymentResultCallback callback) {
    CommerceSession o = CommerceSession.getInstance();
    if (System.currentTimeMillis() - 2000L >= o.statusRequestTime) {
      o.statusRequestTime = System.currentTimeMillis();
      if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.executeEcom(new StatusCheckCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.storePendingResponse((String)null, true);
        if (callback != null)
          callback.onResult(null, o.state); 
      } else {
        o.statusRequestTime = 0L;
        o.service.storePendingResponse((String)null, true);
        CommerceSession.getResult().valid = false;
        o.service.clearStored();
        o.state.setLocalError(17, 0);
        if (callback != null)
          callback.onResult(null, o.state); 
      } 
    } 
  }
  
  @Override
  public final String getCallback() {
    return CommerceSession.getInstance().result.callbackUrl;
  }
  
  // The request is dead after a failed call; the session keeps the error given, if any.
  @Override
  public final void showError(ErrorDialog error) {
    CommerceSession o = CommerceSession.getInstance();
    if (o.result != null)
      o.result.valid = false; 
    if (error != null)
      error.copyTo(o.state); 
  }
}
