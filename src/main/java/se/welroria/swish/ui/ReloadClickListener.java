/*
 * Click listener that resets the transactions screen through the activity's clearState.
 */
package se.welroria.swish.ui;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
	final TransactionsActivity activity;

	ReloadClickListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		activity.clearState();
	}
}
