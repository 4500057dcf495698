package se.welroria.swish;

import se.welroria.swish.network.BytesRequestTask;

/**
 * A null result means performRequest failed, so the app gets the error callback instead of the
 * bytes.
 */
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
	protected final void onPostExecute(final Object result1)
	{
		final byte[] result2 = (byte[]) result1;
		if (result2 != null)
		{
			app.handleFavoriteResponse(result2);
		} else
		{
			app.scheduleRetry();
		}
	}
}
