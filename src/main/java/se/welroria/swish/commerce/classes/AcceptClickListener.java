/*
 * Forwards taps on the pay button to PaymentRequestActivity.accept, which ignores taps while a
 * call runs.
 */
package se.welroria.swish.commerce.classes;

import android.view.View;

// The pay button of the payment request screen.
final class AcceptClickListener implements View.OnClickListener
{
	final PaymentRequestActivity activity;

	AcceptClickListener(PaymentRequestActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.accept();
	}
}
