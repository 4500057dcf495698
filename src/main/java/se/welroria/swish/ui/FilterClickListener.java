package se.welroria.swish.ui;

import android.view.View;

import se.welroria.swish.dialog.PaymentLimits;
import se.welroria.swish.dialog.Direction;
import se.welroria.swish.utils.NetworkUtils;

final class FilterClickListener implements View.OnClickListener
{
	final TransactionsActivity activity;

	FilterClickListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Ignore clicks until the timeout since the last request has passed
		if (TransactionsActivity.lastFilterTime <= 0 || System.currentTimeMillis() - TransactionsActivity.lastFilterTime >= TransactionsActivity.timeoutMillis)
		{
			// The time is stamped before the network check, so an offline tap also starts the
			// timeout.
			TransactionsActivity.lastFilterTime = System.currentTimeMillis();

			if(!NetworkUtils.isNetworkAvailable())
			{
           			BaseActivity.errorDialog.setLocalError(6,11);
           			BaseActivity.errorDialog.show(activity);

				activity.refreshLayout.onRefreshComplete();
			}
			else
			{
				// The tag must hold an integer; any other text throws NumberFormatException.
				int index = Integer.parseInt(view.getTag().toString());
				// The tag of the tapped tab holds the index of its payment mode
				Direction pm = TransactionsActivity.indexToMode(index);

				if (activity.filterAccount == null)
				{
					// With no account filter, the mode is also kept in a static field.
					TransactionsActivity.pendingTransMode = pm.code;
				}
				activity.updateSegmentStyles(index);

				if (!PaymentLimits.getInstance().hasPositiveCount(activity.filterAccount, pm))
				{
					// Load the first page of this mode
					activity.adapter.clear();
					// selectedFilter is set here only when loading; the cached path sets it
					// through selectFilter.
					activity.selectedFilter = index;
					activity.refreshLayout.setRefreshing(true);
					activity.loadTransactions(pm.code, 0, 30, activity.filterAccount, false, true);
				}
				else
				{
					// Show the data already loaded for this mode
					TransactionsActivity.lastFilterTime = 0;
					activity.selectFilter(index);
				}
			}
		}
	}
}
