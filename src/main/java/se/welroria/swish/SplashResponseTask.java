/*
 * Passes a successful byte response to the app's favorite handling, and asks the app to schedule a
 * retry when the request returned null.
 */
package se.welroria.swish;

import se.welroria.swish.network.BytesRequestTask;

final class SplashResponseTask extends BytesRequestTask
{
	final MobilePaymentsApp app;

	private SplashResponseTask(final MobilePaymentsApp inst)
	{
		app = inst;
	}

	SplashResponseTask(final MobilePaymentsApp inst, final byte unused)
	{
		this(inst);
	}

	@Override
	protected final void onPostExecute(final Object result)
	{
		final byte[] bytes = (byte[]) result;
		if (bytes != null)
		{
			app.handleFavoriteResponse(bytes);
		} else
		{
			app.scheduleRetry();
		}
	}
}
