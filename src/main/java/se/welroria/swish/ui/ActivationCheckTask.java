/*
 * Runnable for the activation screen: offline, it shows a local error and clears the busy,
 * progress and stored state; online, it stamps the attempt time and starts activation.
 */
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
			BaseActivity.errorDialog.setLocalError(2, 11);
			BaseActivity.errorDialog.show(activity);

			// Backdates the attempt so that timeoutMillis runs out one second from now.
			activity.lastAttemptTime = System.currentTimeMillis() - activity.timeoutMillis + 1000L;
			ActivationMainActivity.dismissProgressDialog(true);
			activity.busy = false;
			activity.clearState();

			return;
		}
		else
		{
			activity.lastAttemptTime = System.currentTimeMillis();
			activity.executeActivation();
		}
	}
}
