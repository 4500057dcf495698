package se.welroria.swish.ui;

import android.view.View;

final class SplashIntentClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final SplashActivity activity;

	// constructor which stores the activity we're interested in
	SplashIntentClickListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.handleIntent(activity.getIntent());
	}
}
