/*
 * Timer job for one ecom check. While at least one activity is started, it requests the check URL
 * ending in the owner's retry counter, with PollResultHandler handling the reply, and then
 * increments the counter. With no started activity it does nothing and schedules nothing.
 */
package se.welroria.swish.commerce.classes;

import java.util.TimerTask;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.ui.BaseActivity;

final class PollTask extends TimerTask { PollTask(EcomPaymentPoller owner) { this.owner = owner; }
  
  @Override
  public final void run() {
    if (owner.retryCount < 0)
      owner.retryCount = 0; 
    if (BaseActivity.startedActivities > 0) {
      EcomRequestTask request = new EcomRequestTask(owner.service, new PollResultHandler(this));
      request.execute(MobilePaymentsApp.getInstance().getServerUrl() + "/mpc-swish/api/v2/paymentrequest/ecom/check/" + owner.retryCount, null);
      owner.retryCount++;
    } 
  }
  
  final EcomPaymentPoller owner;
}
