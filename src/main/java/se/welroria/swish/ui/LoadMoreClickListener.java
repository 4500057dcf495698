package se.welroria.swish.ui;

import android.view.View;

import se.welroria.swish.utils.NetworkUtils;

final class LoadMoreClickListener implements View.OnClickListener
{
	final TransactionsAdapter adapter;

	LoadMoreClickListener(TransactionsAdapter adapter)
	{
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view)
	{
		// This button is at the end of the list view; clicking it loads the next page
		// Ignore clicks until the timeout since the last request has passed
		if (TransactionsActivity.lastFilterTime <= 0 || System.currentTimeMillis() - TransactionsActivity.lastFilterTime >= TransactionsActivity.timeoutMillis)
		{
			// Stamped before the network check, so an offline tap also waits out the timeout.
			TransactionsActivity.lastFilterTime = System.currentTimeMillis();

			if(!NetworkUtils.isNetworkAvailable())
			{
           			BaseActivity.errorDialog.setLocalError(6,11);
           			BaseActivity.errorDialog.show(adapter.activity);

				adapter.activity.refreshLayout.onRefreshComplete();
			}
			else
			{
				// Uses the page and mode last stored by setLoadState, with 30 rows per page.
				adapter.activity.loadTransactions(adapter.filter.code, adapter.page, 30, adapter.activity.filterAccount, false, true);
			}
		}
	}
}
