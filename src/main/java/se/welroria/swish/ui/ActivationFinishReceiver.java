package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Simple class to allow the activation/registration process to close the
 *  intro window as needed.
 */
final class ActivationFinishReceiver extends BroadcastReceiver
{
	// the activity we're interested in listening to
	final ActivationMainActivity activity;

	// constructor that stores the activity we're interested in
	ActivationFinishReceiver(ActivationMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only the activation success action finishes the activity; any other action received here
		// is ignored.
		if (intent.getAction().equals(MobilePaymentsApp.activationSuccessAction))
		{
			// successful activation - don't need to be here any more
			activity.finish();
		}
	}
}
