package se.welroria.swish.ui;

import se.welroria.swish.utils.NetworkUtils;

final class ActivationCheckTask implements Runnable
{
	final ActivationMainActivity activity;

	ActivationCheckTask(ActivationMainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (!NetworkUtils.isNetworkAvailable())
		{
			BaseActivity.errorHandler.setError(2, 11);
			BaseActivity.errorHandler.show(activity);

			// Records the attempt 9000 ms in the past: now minus 10000 plus 1000.
			activity.lastAttemptTime = System.currentTimeMillis() - 10000L + 1000L;
			ActivationMainActivity.setBusy(true);
			activity.busy = false;
			activity.updateViews();

			return;
		}
		else
		{
			// A real attempt stamps the current time before the check starts.
			activity.lastAttemptTime = System.currentTimeMillis();
			activity.startActivationCheck();
		}
	}
}
