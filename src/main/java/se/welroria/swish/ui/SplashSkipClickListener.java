package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

final class SplashSkipClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final SplashActivity activity;

	// constructor which stores the activity we're interested in
	SplashSkipClickListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// there has been a user-skip
		Intent closeIntent = new Intent(MobilePaymentsApp.closeAction);
		// A skip is reported as an unsuccessful close, the same broadcast the cancel and exit
		// buttons send.
		closeIntent.putExtra("good", false);
		closeIntent.putExtra("PR_CLOSE_IS_ECOM", !activity.sessionStarted);
		// The callback URL is optional.
		if (activity.callbackUrl != null)
			closeIntent.putExtra("callback", activity.callbackUrl);
		activity.sendBroadcast(closeIntent);
	}
}
