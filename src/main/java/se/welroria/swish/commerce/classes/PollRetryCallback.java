/*
 * Event handler installed by EcomPaymentPoller that restarts ecom polling. It zeroes the retry
 * counter, which numbers the check URLs, and schedules the next check 500 ms later.
 */
package se.welroria.swish.commerce.classes;

import se.welroria.swish.commerce.classes.websocket.EventHandler;

final class PollRetryCallback implements EventHandler {
  final PaymentRequestManager service;
  
  final EcomPaymentPoller owner;
  
  @Override
  public final void onEvent() {
    owner.retryCount = 0;
    EcomPaymentPoller.startRequestTimerEcom(this.owner, 500L);
  }
  
  PollRetryCallback(EcomPaymentPoller owner, PaymentRequestManager service) {
    this.owner = owner;
    this.service = service;
  }
}
