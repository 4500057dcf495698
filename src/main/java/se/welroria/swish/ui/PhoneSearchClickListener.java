/*
 * Click handler for a row's search button that reloads the list for the row's phone number, or
 * shows a local error when offline.
 */
package se.welroria.swish.ui;

import android.view.View;

import se.welroria.swish.dialog.Direction;
import se.welroria.swish.dialog.PaymentRequest;
import se.welroria.swish.utils.NetworkUtils;

final class PhoneSearchClickListener implements View.OnClickListener
{
	PaymentRequest payment;
	final TransactionsAdapter adapter;

	private PhoneSearchClickListener(TransactionsAdapter adapter)
	{
		this.adapter = adapter;
	}

	PhoneSearchClickListener(TransactionsAdapter adapter, byte unused)
	{
		this(adapter);
	}

	@Override
	public final void onClick(View view)
	{
		if(!NetworkUtils.isNetworkAvailable())
		{
			BaseActivity.errorDialog.setLocalError(6,11);
			BaseActivity.errorDialog.show(adapter.activity);

			adapter.activity.refreshLayout.onRefreshComplete();
		}
		else
		{
			PaymentRequest transaction = this.payment;

			// Rows without a phone do nothing, and a click within timeoutMillis of the last filter
			// request is ignored.
			if (transaction.phone != null && (TransactionsActivity.lastFilterTime <= 0 || System.currentTimeMillis() - TransactionsActivity.lastFilterTime >= TransactionsActivity.timeoutMillis))
			{
				TransactionsActivity.lastFilterTime = System.currentTimeMillis();
				// Loads the first page of 30 in any direction, with the phone passed where other
				// callers pass the account.
				adapter.activity.loadTransactions(Direction.ANY.code, 0, 30, transaction.phone, true, true);
			}
		}
	}
}
