/*
 * Waits in the background for a given number of seconds. Then, on the UI thread, it lifts the
 * app's spam block, stores the current time, resets the foreground counter and restarts payment
 * handling.
 */
package se.welroria.swish;

import android.os.AsyncTask;

import java.util.concurrent.TimeUnit;

import se.welroria.swish.commerce.classes.PaymentController;
import se.welroria.swish.ui.SplashActivity;

public final class SpamTimerTask extends AsyncTask<Object, Void, Void>
{
	final MobilePaymentsApp app;

	public SpamTimerTask(final MobilePaymentsApp inst)
	{
		app = inst;
	}

	private static Void doInBackground(final Long... params)
	{
		try
		{
			// params[0] is the delay in seconds; an interrupt ends the wait early, and the
			// post-execute step still runs.
			TimeUnit.SECONDS.sleep(params[0]);
		} catch (final InterruptedException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected final Void doInBackground(final Object[] params)
	{
		// Callers must pass a Long first, or this cast throws.
		return doInBackground((Long) params[0]);
	}

	@Override
	protected final void onPostExecute(final Void nothing)
	{
		super.onPostExecute(nothing);
		app.spamBlocked = false;

		// Seconds since the epoch, written both to preferences and to the app fields so that both
		// hold the same value.
		final long nowTime = System.currentTimeMillis() / 1000;
		app.saveLongPreference("SpamTimeStamp", nowTime);
		app.saveLongPreference("ComeToFgNumber", 0);

		app.spamTimeStamp = nowTime;
		app.comeToFgNumber = 0;

		// Restart payment handling unless the splash screen is the context
		if (!(MobilePaymentsApp.getInstance().getApplicationContext() instanceof SplashActivity))
		{
			PaymentController.stopPayment();
			PaymentController.resumePayment();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}
}
