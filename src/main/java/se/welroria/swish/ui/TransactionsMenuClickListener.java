/*
 * Click listener bound to the transactions activity it was created with.
 */
package se.welroria.swish.ui;

import android.view.View;

final class TransactionsMenuClickListener implements View.OnClickListener
{
	final TransactionsActivity activity;

	TransactionsMenuClickListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		view.getId();
	}
}
