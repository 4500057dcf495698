package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

final class FinishOnCloseReceiver extends BroadcastReceiver {
	final BaseActivity activity;

    FinishOnCloseReceiver(BaseActivity activity) {

		super();
		this.activity = activity;
	}

	/**
	 * This method is called when the BroadcastReceiver is receiving an Intent broadcast.
	 *
	 * @param context The Context in which the receiver is running
	 * @param intent The Intent being received
	 */
	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equalsIgnoreCase(MobilePaymentsApp.closeAction)) {
			// A missing flag counts as true, so only broadcasts that set it to false finish the
			// activity. The splash and main payment screens always stay open.
			boolean ecom = intent.getBooleanExtra("PR_CLOSE_IS_ECOM", true);
			if (!ecom) {
				if (!(activity instanceof SplashActivity) && !(activity instanceof MobilePaymentsActivity)) {
					activity.finish();
				}
			}
		}
	}
}
