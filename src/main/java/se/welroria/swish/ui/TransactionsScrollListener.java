package se.welroria.swish.ui;

import android.support.v7.widget.RecyclerView;

/**
 * Keeps the activity's pull flag in step with every scroll state change, so each change ends in
 * updatePullMode.
 */
final class TransactionsScrollListener extends RecyclerView.OnScrollListener
{
	final TransactionsActivity activity;

	TransactionsScrollListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onScrollStateChanged(RecyclerView recyclerView, int newState)
	{
		super.onScrollStateChanged(recyclerView, newState);

		// Pulling is only enabled while the list is idle and its first row is at the top
		if (newState == RecyclerView.SCROLL_STATE_IDLE && activity.recyclerView.getLayoutManager().findFirstCompletelyVisibleItemPosition() == 0)
		{
			activity.pullEnabled = true;
			TransactionsActivity.updatePullMode(activity);
		}
		else
		{
			activity.pullEnabled = false;
			TransactionsActivity.updatePullMode(activity);
		}
	}
}
