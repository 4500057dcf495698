/*
 * Click listener that opens the transactions help screen, starting it from the transactions
 * activity so no new-task flag is added.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

final class TransactionsHelpClickListener implements View.OnClickListener
{
	final TransactionsActivity activity;

	TransactionsHelpClickListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		Intent intent = new Intent(activity, TransactionsHelpActivity.class);
		activity.startActivity(intent);
	}
}
