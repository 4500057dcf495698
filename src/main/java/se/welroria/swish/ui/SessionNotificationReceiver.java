/*
 * Handles two app broadcasts for the owning activity. A session expiry marks a logout as pending
 * and clears it at once when no progress or alert dialog is showing. A notification with a payload
 * shows a notification dialog, with a default header if none is given, only when no dialog is up.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.R;

public final class SessionNotificationReceiver extends BroadcastReceiver {
	final BaseActivity owner;

	protected SessionNotificationReceiver(
			final BaseActivity ref) {
		owner = ref;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if (action.equals("se.welroria.swish.SESSION_EXPIRED")) {
			// Set before the dialog check, so a dialog that is showing can act on it later, as the
			// left alert button does.
			BaseActivity.pendingLogout = true;
			if (BaseActivity.progressDialog == null
					&& BaseActivity.alertDialog == null) {
				BaseActivity.clearPendingLogout();
			}
		}
		else if (action.equals("se.welroria.swish.NOTIFICATION")) {
			final String payload = intent.getStringExtra("payload");
			final String header = intent.getStringExtra("heading");

			if (payload != null
					&& BaseActivity.progressDialog == null
					&& BaseActivity.alertDialog == null) {
				// Marks the broadcast result as OK; an ordered broadcast passes this on to later
				// receivers.
				this.setResultCode(Activity.RESULT_OK);

				if (header != null) {
					BaseActivity.showNotificationDialog(owner, header, payload);
				}
				else {
					BaseActivity.showNotificationDialog(owner,
							owner.getString(R.string.GeneralStrings_Remote_notification_header),
							payload);
				}
			}
		}
	}
}
