package se.welroria.swish.ui;

import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;

final class MobilePaymentsLaunchRunnable implements Runnable
{
	// reference to activity
	final SplashActivity activity;

	// constructor that stores the activity we're interested in
	MobilePaymentsLaunchRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		// create the intent and next activity
		Intent returnIntent = new Intent(MobilePaymentsApp.getAppContext(), MobilePaymentsActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing MobilePaymentsActivity in the task and
		// drops the activities above it; NO_ANIMATION skips the transition.
		returnIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
				| Intent.FLAG_ACTIVITY_NO_ANIMATION);

		// start the next activity
		activity.startActivity(returnIntent);

		activity.finish();
	}
}
