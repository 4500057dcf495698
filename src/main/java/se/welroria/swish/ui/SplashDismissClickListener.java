package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

final class SplashDismissClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final SplashActivity activity;

	// constructor which stores the activity we're interested in
	SplashDismissClickListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// broadcast that the flow was closed without success
		Intent closeIntent = new Intent(MobilePaymentsApp.closeAction);
		// Same close broadcast as cancel: good=false, and PR_CLOSE_IS_ECOM is the inverse of
		// sessionStarted.
		closeIntent.putExtra("good", false);
		closeIntent.putExtra("PR_CLOSE_IS_ECOM", !activity.sessionStarted);
		// No callback extra is added when callbackUrl is null.
		if (activity.callbackUrl != null)
			closeIntent.putExtra("callback", activity.callbackUrl);
		activity.sendBroadcast(closeIntent);
	}
}
