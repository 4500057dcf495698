/*
 * Finishes the ActivationAboutActivity it was built with once a broadcast arrives whose action
 * equals MobilePaymentsApp.activationSuccessAction; a broadcast with any other action leaves the
 * activity running.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

final class ActivityFinishReceiver extends BroadcastReceiver {

	final ActivationAboutActivity activity;

	ActivityFinishReceiver(
			final ActivationAboutActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(
			final Context context,
			final Intent intent) {
		final String action = intent.getAction();

		if (action.equals(
				MobilePaymentsApp.activationSuccessAction)) {
			activity.finish();
		}
	}
}
