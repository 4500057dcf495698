/*
 * Pull-to-refresh handler for the transactions list. Pulling down drops the cached lists and
 * counts that PaymentLimits keeps for the filtered account and direction, then reloads the first
 * page. Pulling up only ends the refresh and hides the pull image.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.util.List;
import java.util.Map;

import se.welroria.swish.R;
import se.welroria.swish.dialog.PaymentLimits;
import se.welroria.swish.dialog.Direction;
import se.welroria.swish.utils.NetworkUtils;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ScrollView>
{
	final TransactionsActivity activity;

	PullRefreshListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	/*
	 * Reloads the transactions of the selected filter from the first page
	 */
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView)
	{
		if(!NetworkUtils.isNetworkAvailable())
		{
           		BaseActivity.errorDialog.setLocalError(6,11);
           		BaseActivity.errorDialog.show(activity);

			activity.refreshLayout.onRefreshComplete();
		}
		else
		{
			PaymentLimits pl = PaymentLimits.getInstance();
			Direction pm = TransactionsActivity.indexToMode(activity.selectedFilter);
			String acc = activity.filterAccount;

			// Both maps are keyed by account and then by direction code; nothing is cleared unless
			// both exist.
			Map dateMap = (Map) pl.limits.get(acc);
			Map countMap = (Map) pl.usageCounts.get(acc);

			// Drop the cached entries and counts of the account
			if (dateMap != null && countMap != null)
			{
				try
				{
					// With no selected direction, all three direction entries are dropped and
					// their counts set to 0.
					if (pm == null)
					{
						dateMap.remove(Direction.ANY.code);
						dateMap.remove(Direction.INCOME.code);
						dateMap.remove(Direction.OUTGOING.code);

						countMap.put(Direction.ANY.code, 0);
						countMap.put(Direction.INCOME.code, 0);
						countMap.put(Direction.OUTGOING.code, 0);
					}
					else
					{
						((List) dateMap.get(pm.code)).clear();
						countMap.put(pm.code, 0);
						dateMap.remove(pm.code);
						countMap.remove(pm.code);
					}
				}
				catch (NullPointerException e)
				{
				}
			}

			activity.refreshLayout.setRefreshing(true);
			// Starts the timeout that filter, load-more and search clicks wait out.
			TransactionsActivity.lastFilterTime = System.currentTimeMillis();
			activity.loadTransactions(pm.code, 0, 30, activity.filterAccount, false, true);
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView)
	{
		activity.refreshLayout.onRefreshComplete();

		try
		{
			activity.findViewById(R.id.pull_to_refresh_image).setVisibility(View.GONE);
		}
		catch (Exception e)
		{
		}
	}
}
