/*
 * Timer callback at the session's wall-clock end: on the Timer thread it expires the session, then
 * broadcasts SESSION_EXPIRED.
 */
package se.welroria.swish;

import android.content.Intent;

import java.util.TimerTask;

final class SessionExpiryTask extends TimerTask {
    final MobilePaymentsApp owner;

    SessionExpiryTask(MobilePaymentsApp app) {
        owner = app;
    }

    @Override
    public final void run() {
        owner.expireSession();

        Intent intent = new Intent("se.welroria.swish.SESSION_EXPIRED");
        owner.sendBroadcast(intent);
    }
}
