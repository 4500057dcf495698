package se.welroria.swish.ui;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a short "Clicked" toast for every view it handles; no view id has a case of its own.
 */
final class PaymentHelpClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final PaymentHelpActivity activity;

	// constructor which stores the activity we're interested in
	PaymentHelpClickListener(PaymentHelpActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		switch (v.getId())
		{
			default:
			{
				Toast.makeText(activity, "Clicked", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
}
