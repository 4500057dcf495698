/*
 * Click handler for a row's pay button: it opens the payment screen with the row's phone,
 * formatted by the activity's formatter.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.dialog.PaymentRequest;

final class PaymentClickListener implements View.OnClickListener
{
	PaymentRequest payment;
	final TransactionsAdapter adapter;

	private PaymentClickListener(TransactionsAdapter adapter)
	{
		this.adapter = adapter;
	}

	PaymentClickListener(TransactionsAdapter adapter, byte unused)
	{
		this(adapter);
	}

	@Override
	public final void onClick(View view)
	{
		Intent pay = new Intent(adapter.context.getApplicationContext(), PaymentActivity.class);
		pay.putExtra("phone", this.adapter.activity.phoneFormatter.format(this.payment.phone));
		// Required because the start goes through the application context, not an activity.
		pay.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		adapter.context.getApplicationContext().startActivity(pay);
	}
}
