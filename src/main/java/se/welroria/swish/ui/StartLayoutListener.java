package se.welroria.swish.ui;

import android.os.Handler;
import android.view.ViewTreeObserver;

final class StartLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	// the activity we're interested in
	final StartActivity activity;

	// the handler to delay tasks on
	final Handler handler;

	// construct the listener from the activity we're interested in listening
	// to and handlers to delay tasks on
	StartLayoutListener(StartActivity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * Removed on its first call, so the deferred setup is posted only once. The deprecated method
	 * name also works on API levels before 16.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout()
	{
		(activity.introBack)
				.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);

		// schedule an update a small time into the activity
		handler.postDelayed(new StartLayoutRunnable(this), 100);
	}
}
