package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Simple class to allow the activation/registration process to close the
 *  intro window as needed.
 */
final class StartFinishReceiver extends BroadcastReceiver
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// constructor that stores the activity we're interested in
	StartFinishReceiver(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Only the activation success broadcast closes the start screen; any other action received
		// is ignored.
		if (intent.getAction().equals(MobilePaymentsApp.activationSuccessAction))
		{
			// successful activation - don't need to be here any more
			activity.finish();
		}
	}
}
