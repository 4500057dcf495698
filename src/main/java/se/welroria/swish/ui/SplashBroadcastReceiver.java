package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SplashBroadcastReceiver extends BroadcastReceiver
{
	// the activity we're interested in listening to
	final SplashActivity activity;

	// constructor which stores the activity we're interested in
	SplashBroadcastReceiver(SplashActivity activity)
	{
		this.activity = activity;
	}

	// what to do when the broadcast is received in the activity
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// sessionStarted is read when each broadcast arrives, not when the receiver is created.
		activity.handleBankIdResult(intent, activity.sessionStarted);
	}
}
