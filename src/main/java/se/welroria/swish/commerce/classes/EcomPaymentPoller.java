/*
 * Finds ecom payment requests in two ways. As a STOMP client it subscribes to the user's
 * payment-request queue and turns each pushed message into a result map for the listener. Through
 * startRequestTimerEcom it schedules PollTask checks on the timer and task held statically by
 * PaymentRequestManager. The constructor cancels running timers and sets the inherited callback to
 * a PollRetryCallback, whose onEvent restarts polling after 500 ms. Pushed results are tagged
 * commerceType ecom and passed to the listener with resultHolder.copy().
 */
package se.welroria.swish.commerce.classes;

import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

final class EcomPaymentPoller extends StompClient {
  final PaymentRequestManager service;
  
  /**
   * Receives every parsed result. While it is null, incoming messages are ignored.
   */
  PaymentResultCallback listener = null;
  
  /**
   * Suffix of the ecom check URL. PollTask increments it after each request, and success or
   * reconnects reset it to 0.
   */
  int retryCount = 0;
  
  // Schedules the next ecom check; a negative delay only resets the retry counter.
  static void startRequestTimerEcom(EcomPaymentPoller poller, long delay) {
    // Nothing is scheduled unless an activation token exists and a user is logged in. Otherwise
    // existing timers are cancelled before anything new is scheduled.
    String actToken = MobilePaymentsApp.getInstance().activationToken;
    if (actToken != null && actToken.length() != 0 && BaseActivity.isLoggedIn()) {
      PaymentRequestManager.cancelTimers();
      if (delay < 0L) {
        poller.retryCount = 0;
      } else {
        // A zero delay becomes 100 ms, so startRequestTimerEcom(p, 0) runs the next check about
        // 100 ms later.
        if (delay == 0L)
          delay = 100L; 
        if (PaymentRequestManager.requestTimer == null)
          PaymentRequestManager.requestTimer = new Timer(); 
        // A scheduled TimerTask cannot be scheduled again, so a task with a positive
        // scheduledExecutionTime is cancelled and replaced by a new PollTask. A task still
        // reporting 0 is reused.
        if (PaymentRequestManager.requestTask == null || PaymentRequestManager.requestTask.scheduledExecutionTime() > 0L) {
          if (PaymentRequestManager.requestTask != null && PaymentRequestManager.requestTask.scheduledExecutionTime() > 0L) {
            PaymentRequestManager.requestTask.cancel();
            PaymentRequestManager.requestTask = null;
          } 
          PaymentRequestManager.requestTask = new PollTask(poller);
        } 
        PaymentRequestManager.requestTimer.schedule(PaymentRequestManager.requestTask, delay);
      } 
    } 
  }
  
  @Override
  public final void onMessage(String obj) {
    if (this.listener != null) {
      if (obj != null)
        obj = obj.trim(); 
      // The receive time is spliced in as the first field by replacing the opening brace: {"a":1}
      // becomes {"getTime":"1700","a":1} when now is 1700.
      if (obj.length() > 0)
        obj = "{\"getTime\":\"" + System.currentTimeMillis() + "\"," + obj.substring(1); 
    } else {
      return;
    } 
    try {
      // keeps the checked catch clauses below reachable
      if (false)
        throw (XmlPullParserException)null; 
      if (false)
        throw (IOException)null; 
      // When parseJson returns null the listener still gets a map, empty apart from commerceType.
      Map map = PaymentRequestManager.parseJson(obj);
      if (map == null) {
        map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      } else {
        // Only a message that parses is saved as the last request, with the ecom suffix appended.
        PaymentRequestManager.saveLastRequest(obj + "ecom");
      } 
      map.put("commerceType", "ecom");
      PaymentRequestManager.resultHolder.setServerError(9, map);
      this.listener.onResult(map, PaymentRequestManager.resultHolder.copy());
    } catch (JSONException e) {
      PaymentRequestManager.resultHolder.setLocalError(9, ErrorDialog.ERROR_CLIENT_PARSING_XML);
      this.listener.onResult(PaymentRequestManager.pendingRequests, PaymentRequestManager.resultHolder.copy());
    } catch (XmlPullParserException e) {
      PaymentRequestManager.resultHolder.setLocalError(9, ErrorDialog.ERROR_CLIENT_PARSING_XML);
      this.listener.onResult(PaymentRequestManager.pendingRequests, PaymentRequestManager.resultHolder.copy());
    } catch (IOException e) {
      PaymentRequestManager.resultHolder.setLocalError(9, ErrorDialog.ERROR_CLIENT_BAD_STATE);
      this.listener.onResult(PaymentRequestManager.pendingRequests, PaymentRequestManager.resultHolder.copy());
    } 
  }
  
  public EcomPaymentPoller(PaymentRequestManager service, PaymentResultCallback listener) {
    this.service = service;
    this.listener = listener;
    this.closed = false;
    PaymentRequestManager.cancelTimers();
    this.callback = new PollRetryCallback(this, service);
  }
  
  @Override
  public final void onConnected() {
    // Subscribes once the socket reports it is open, so pushed requests then arrive in onMessage.
    subscribe(0, "/user/queue/paymentrequest");
  }
}
