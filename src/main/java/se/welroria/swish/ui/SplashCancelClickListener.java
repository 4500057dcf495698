package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

final class SplashCancelClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final SplashActivity activity;

	// constructor which stores the activity we're interested in
	SplashCancelClickListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// there has been a user-cancel
		Intent closeIntent = new Intent(MobilePaymentsApp.closeAction);
		// good=false marks an unsuccessful close; PR_CLOSE_IS_ECOM is true when no session was
		// started.
		closeIntent.putExtra("good", false);
		closeIntent.putExtra("PR_CLOSE_IS_ECOM", !activity.sessionStarted);
		// The callback extra is left out entirely when no callback URL is known.
		if (activity.callbackUrl != null)
			closeIntent.putExtra("callback", activity.callbackUrl);
		activity.sendBroadcast(closeIntent);
	}
}
