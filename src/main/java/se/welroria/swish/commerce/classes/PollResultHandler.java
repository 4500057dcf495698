/*
 * Reads the result of one ecom check started by PollTask and chooses the next step of the polling
 * loop. Source-2 failures reschedule a check in 30 s, except code 426, which reconnects the
 * service. Other errors are shown to the user, and activation or ACMT errors also stop the timers.
 * A successful check whose checkInfo status is FOUND fetches the payment request through a
 * PaymentResponseForwarder around the owner's listener. Any other status waits
 * secondsUntilNextRequest.
 */
package se.welroria.swish.commerce.classes;

import java.util.Map;
import java.util.TreeMap;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;

final class PollResultHandler implements PaymentResultCallback { @Override
  public final int onResult(Map jsonResult, ErrorDialog dialog) {
    if (dialog.active) {
      // A source-2 error with any code but 200, or a failed request, is handled here without
      // showing a dialog.
      if (dialog.source == 2 && (dialog.resultCode != 200 || dialog.localIndex == ErrorDialog.ERROR_CLIENT_REQUEST_FAILED)) {
        if (dialog.resultCode == 426) {
          PaymentRequestManager.cancelTimers();
          task.owner.retryCount = 0;
          dialog.reset();
          task.owner.service.connect(task.owner.listener);
        } else {
          EcomPaymentPoller.startRequestTimerEcom(task.owner, 30000L);
          dialog.reset();
          dialog.reset();
        } 
      } else {
        if (dialog.isActivationError()) {
          PaymentRequestManager.cancelTimers();
        } else if (dialog.isAcmtError()) {
          PaymentRequestManager.cancelTimers();
          task.owner.retryCount = 0;
        } 
        dialog.show(MobilePaymentsApp.getBaseAppContext());
      } 
    } else {
      try {
        // A missing checkInfo or status, or a value of the wrong type, throws into the catch and
        // falls back to a 30 s retry.
        jsonResult = (TreeMap)jsonResult.get("checkInfo");
        if (((String)jsonResult.get("status")).equalsIgnoreCase("FOUND")) {
          PaymentRequestManager service = task.owner.service;
          PaymentResultCallback listener = task.owner.listener;
          PaymentResponseForwarder fetchCallback = new PaymentResponseForwarder(service, listener);
          EcomRequestTask request = new EcomRequestTask(service, fetchCallback);
          request.addTimestamp = true;
          request.execute(MobilePaymentsApp.getInstance().getServerUrl() + "/mpc-swish/api/v2/paymentrequest/ecom/fetch", null);
          // The counter restarts after a found request, so the next check URL ends in 0.
          task.owner.retryCount = 0;
        } else {
          // Example: secondsUntilNextRequest "5" schedules the next check after 5000 ms.
          EcomPaymentPoller.startRequestTimerEcom(task.owner, Integer.parseInt((String)jsonResult.get("secondsUntilNextRequest")) * 1000);
        } 
      } catch (Exception ex) {
        EcomPaymentPoller.startRequestTimerEcom(task.owner, 30000L);
      } 
    } 
    return 0;
  }
  
  PollResultHandler(PollTask task) {
    this.task = task;
  }
  final PollTask task;
}
