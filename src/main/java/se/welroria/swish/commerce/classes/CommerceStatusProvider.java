package se.welroria.swish.commerce.classes;

import java.util.Map;
import java.util.TreeMap;

import se.welroria.swish.commerce.api.PaymentRequestInfo;
import se.welroria.swish.commerce.api.PaymentResultCallback;

public final class CommerceStatusProvider implements PaymentRequestInfo {
  @Override
  public final void addListener(PaymentResultCallback callback) {
    PaymentController2 o = PaymentController2.getInstance();
    if (o.result.isExpired()) {
      o.requestTimeC = 0L;
      Map result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      result.put("result", "200");
      result.put("bankIdOrderReference", o.result.bankIdOrderReference);
      callback.onResult(result, o.state);
    } else if (System.currentTimeMillis() - 2000L >= o.requestTimeC) {
      o.requestTimeC = System.currentTimeMillis();
      if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.acceptEcom(new BankIdStatusCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.acceptMcom(new BankIdCollectCallback(o, callback), o.result.payeeAlias);
      } else {
        o.requestTimeC = 0L;
        o.service.storePendingResponse("", false);
        PaymentController2.getResult().active = false;
        o.service.clearStored();
        o.state.setLocalError(14, 0);
        callback.onResult(null, o.state);
      } 
    } 
  }
  
  @Override
  public final String getAmount() {
    return PaymentController2.getResult().amount;
  }
  
  @Override
  public final String getCurrency() {
    return PaymentController2.getResult().currency.toUpperCase();
  }
  
  @Override
  public final String getHeaderText() {
    return "REFUND";
  }
  
  @Override
  public final String getSubheader() {
    return PaymentController2.getResult().subheader;
  }
  
  @Override
  public final String getInfoText() {
    return PaymentController2.getResult().infoText;
  }
  
  @Override
  public final long getTimeoutMillis() {
    long millis = PaymentController2.getResult().timeoutBase + PaymentController2.getResult().timeoutStart - System.currentTimeMillis();
    return (millis >= 0L) ? millis : 0L;
  }
  
  @Override
  public final String getUserToken() {
    return (PaymentController2.getResult() != null && PaymentController2.getResult().active) ? PaymentController2.getResult().userToken : null;
  }
  
  @Override
  public final String getPayeeAlias() {
    return (PaymentController2.getResult() != null) ? PaymentController2.getResult().bankIdOrderReference : null;
  }
  
  @Override
  public final boolean isEcom() {
    boolean flag = false;
    if (PaymentController2.getInstance().result != null) {
      String commerceType = PaymentController2.getInstance().result.commerceType;
      String payeeAlias = PaymentController2.getInstance().result.payeeAlias;
      flag = (commerceType != null && commerceType.equalsIgnoreCase("mcom") && payeeAlias != null);
    } 
    return flag;
  }
  
  @Override
  public final boolean isExpired() {
    return (PaymentController2.getResult() != null && PaymentController2.getResult().active) ? PaymentController2.getResult().isExpired() : false;
  }
  
  @Override
  public final void clearListener(PaymentResultCallback callback) {
    PaymentController2 o = PaymentController2.getInstance();
    if (System.currentTimeMillis() - 2000L >= o.requestTimeD) {
      o.requestTimeD = System.currentTimeMillis();
      o.service.clearStored();
      if (o.result == null || o.result.commerceType == null) {
        o.requestTimeD = 0L;
      } else if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.timeoutEcom(new ForwardingCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.timeoutMcom(new McomTimeoutCallback(o, callback), o.result.payeeAlias);
      } else {
        o.requestTimeD = 0L;
        PaymentController2.getResult().active = false;
        o.service.clearStored();
        o.state.setLocalError(16, 0);
        if (callback != null)
          callback.onResult(null, o.state); 
      } 
    } 
  }
  
  @Override
  public final void removeListener(PaymentResultCallback callback) {
    PaymentController2 o = PaymentController2.getInstance();
    if (System.currentTimeMillis() - 2000L >= o.requestTimeB) {
      o.requestTimeB = System.currentTimeMillis();
      if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.declineEcom(new PaymentCheckCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.declineMcom(new AbortCallback(o, callback), o.result.payeeAlias);
      } else {
        o.requestTimeB = 0L;
        PaymentController2.getResult().active = false;
        o.service.clearStored();
        o.state.setLocalError(15, 0);
        callback.onResult(null, o.state);
      } 
    } 
  }
  
  @Override
  public final void setListener(final PaymentResultCallback callback) {
    PaymentController2 o = PaymentController2.getInstance();
    if (System.currentTimeMillis() - 2000L >= o.requestTimeA) {
      o.requestTimeA = System.currentTimeMillis();
      if (o.result.commerceType.equalsIgnoreCase("ecom")) {
        o.service.executeEcom(new StatusCheckCallback(o, callback), o.result.token);
      } else if (o.result.commerceType.equalsIgnoreCase("mcom")) {
        o.service.storePendingResponse((String)null, true);
        if (callback != null)
          callback.onResult(null, o.state); 
      } else {
        o.requestTimeA = 0L;
        o.service.storePendingResponse((String)null, true);
        PaymentController2.getResult().active = false;
        o.service.clearStored();
        o.state.setLocalError(17, 0);
        if (callback != null)
          callback.onResult(null, o.state); 
      } 
    } 
  }
  
  @Override
  public final String getCallback() {
    return PaymentController2.getInstance().result.callbackUrl;
  }
  
}
