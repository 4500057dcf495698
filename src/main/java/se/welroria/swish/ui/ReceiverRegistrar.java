/*
 * Always registers the session receiver for filterTwo, and for filterOne only while the app
 * session is active. Without an active session it instead starts a new session when target is
 * false and eventCount is positive, or clears cached data when target is true.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.content.IntentFilter;

import se.welroria.swish.MobilePaymentsApp;

final class ReceiverRegistrar extends EmptyHolder {

	static void registerReceivers(
			final Context context,
			final boolean target,
			final IntentFilter filterOne,
			final IntentFilter filterTwo,
			final SessionNotificationReceiver receiver) {
		if (!MobilePaymentsApp.getInstance().isSessionActive()) {
			if (!target) {
				if (MobilePaymentsApp.eventCount > 0) {
					BaseActivity.startNewSession(false);
				}
			}
			else {
				MobilePaymentsActivity.clearCachedData();
			}
		}
		else {
			context.registerReceiver(
					receiver,
					filterOne);
		}

		context.registerReceiver(
				receiver,
				filterTwo);
	}
}
