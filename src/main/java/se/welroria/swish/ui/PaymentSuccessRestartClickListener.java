package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Starts a new payment screen, then finishes the success screen so back navigation does not return
 * to it.
 */
final class PaymentSuccessRestartClickListener extends TargetClickListener
{
	// the activity we're interested in listening to
	final PaymentToSwishSuccessActivity activity;

	// constructor which stores the activity we're interested in
	PaymentSuccessRestartClickListener(PaymentToSwishSuccessActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// start the payment screen again
		Intent intent = new Intent(MobilePaymentsApp.getAppContext(), PaymentActivity.class);
		activity.startActivity(intent);

		// finish this activity
		activity.finish();
	}
}
