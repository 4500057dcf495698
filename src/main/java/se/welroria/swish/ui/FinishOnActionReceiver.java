/*
 * Broadcast receiver that finishes ActivationHelpActivity when it receives the action named by
 * MobilePaymentsApp.activationSuccessAction; any other action is ignored.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

final class FinishOnActionReceiver extends BroadcastReceiver {
	final ActivationHelpActivity activity;

	FinishOnActionReceiver(ActivationHelpActivity activity) {
		this.activity = activity;
	}

	@Override public final void onReceive(Context context, Intent intent) {
	    // Compared with equals, so only an exact string match closes the activity.
	    if (intent.getAction().equals(MobilePaymentsApp.activationSuccessAction)) {
	        this.activity.finish();
	    }
	}
}
