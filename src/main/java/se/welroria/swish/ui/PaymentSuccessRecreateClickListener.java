package se.welroria.swish.ui;

import android.view.View;

final class PaymentSuccessRecreateClickListener extends TargetClickListener
{
	// the activity we're interested in listening to
	final PaymentToSwishSuccessActivity activity;

	// constructor which stores the activity we're interested in
	PaymentSuccessRecreateClickListener(PaymentToSwishSuccessActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// navigateToMain is given null rather than the clicked view.
		activity.navigateToMain(null);
	}
}
