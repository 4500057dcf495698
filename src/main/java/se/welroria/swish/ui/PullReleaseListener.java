/*
 * Pull-event listener for the transactions pull-to-refresh scroll view, holding the activity it
 * was created for.
 */
package se.welroria.swish.ui;

import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullReleaseListener implements PullToRefreshBase.OnPullEventListener<ScrollView>
{
	final TransactionsActivity activity;

	PullReleaseListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
			PullToRefreshBase.Mode direction)
	{
	}
}
