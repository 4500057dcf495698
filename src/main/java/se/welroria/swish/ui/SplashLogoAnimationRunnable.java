package se.welroria.swish.ui;

import android.view.View;

/**
 * Shows the branding view, then starts the fadeIn animation of the activity on it.
 */
final class SplashLogoAnimationRunnable implements Runnable
{
	// reference to activity
	final SplashActivity activity;

	// constructor that stores the activity we're interested in
	SplashLogoAnimationRunnable(SplashActivity activity)
	{
		this.activity = activity;
	}

	public final void run()
	{
		// make sure the bottom is visible
		activity.brandingView.setVisibility(View.VISIBLE);

		// start the animation
		if (activity.brandingView != null)
		{
			activity.brandingView.startAnimation(activity.fadeIn);
		}
	}
}
