/*
 * Click listener that broadcasts the app's close action with the flow marked as not successful.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

final class SplashExitClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final SplashActivity activity;

	SplashExitClickListener(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// there has been a user-cancel
		Intent closeIntent = new Intent(MobilePaymentsApp.closeAction);
		closeIntent.putExtra("good", false);
		// The ecom flag is the inverse of whether a session was started.
		closeIntent.putExtra("PR_CLOSE_IS_ECOM", !activity.sessionStarted);
		// The callback extra is added only when the activity has a callback URL.
		if (activity.callbackUrl != null)
			closeIntent.putExtra("callback", activity.callbackUrl);
		activity.sendBroadcast(closeIntent);
	}
}
