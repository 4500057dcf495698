/*
 * Reports the current registration id to the server's changepushid endpoint once the user is
 * logged in, at most once per five seconds. Before login it clears the throttle and reschedules
 * itself every 15 seconds on a main-looper handler. Each reschedule replaces any pending retry,
 * until a later run finds the user logged in.
 */
package se.welroria.swish.c2dm;

import android.os.Handler;
import android.os.Looper;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.network.BytesRequestTask;
import se.welroria.swish.ui.BaseActivity;

final class RegistrationRetryTask implements Runnable {
    @Override
    public final void run() {
      if (BaseActivity.isLoggedIn()) {
        long minInterval = 5000L;
        // Taking abs means a stamp later than now also counts as elapsed time; at 0 the gap is
        // always far above 5000 ms.
        if (Math.abs(C2DMService.lastRegistrationTime - System.currentTimeMillis()) > minInterval) {
            MobilePaymentsApp app = MobilePaymentsApp.getInstance();
            if (C2DMService.registrationId != null && C2DMService.registrationId.length() > 0) {
                String serverURL = app.getServerUrl() + "/mpc-swish/api/v2/changepushid/" + C2DMService.registrationId;
                BytesRequestTask task = new PushIdUpdateTask();
                // Stamped before the request starts, so runs within the next five seconds skip a
                // duplicate report.
                C2DMService.lastRegistrationTime = System.currentTimeMillis();
                task.execute(serverURL, null);
            }
        }
    } else {
        // Not logged in yet: try again later
        C2DMService.lastRegistrationTime = 0L;
        if (C2DMService.handler == null) {
            // Created on first need and bound to the main looper, which outlives the service's
            // worker thread that may run this.
            C2DMService.handler = new Handler(Looper.getMainLooper());
        } else {
            try {
                C2DMService.handler.removeCallbacks(C2DMService.retryRegistrationTask);
                C2DMService.handler.removeCallbacksAndMessages(null);
            }
            catch (Exception ex) {
            }
        }
        C2DMService.handler.postDelayed(C2DMService.retryRegistrationTask, 15000L);
    }
}
}
