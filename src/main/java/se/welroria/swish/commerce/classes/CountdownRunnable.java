/*
 * Ticks on the activity's static countdownHandler and stops rescheduling once that handler is
 * null.
 */
package se.welroria.swish.commerce.classes;

import se.welroria.swish.R;

// Shows the time left of the request once a second; at zero the request is cancelled.
final class CountdownRunnable implements Runnable
{
	final PaymentRequestActivity activity;

	CountdownRunnable(PaymentRequestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		long millis = activity.request.getTimeoutMillis();
		// Rounds up, so 61500 ms shows 1:02 and the next tick comes after 500 ms, when 61000 ms
		// are left.
		long seconds = (millis + 999L) / 1000L;
		activity.countdownView.setText(activity.getString(R.string.PaymentRequest_TimeLeft, seconds / 60L, seconds % 60L));
		if (millis <= 0L)
		{
			// At zero no further tick is posted.
			new CancelRequestRunnable(activity).run();
		}
		else if (PaymentRequestActivity.countdownHandler != null)
		{
			// The next tick falls on the next whole second left.
			long delay = millis % 1000L;
			PaymentRequestActivity.countdownHandler.postDelayed(this, delay == 0L ? 1000L : delay);
		}
	}
}
