package se.welroria.swish.ui;

/**
 * Keeps the activity's pull flag in step with every scroll state change, so each change ends in
 * updatePullMode.
 */
final class TransactionsScrollListener extends android.support.b.b.ax
{
	final TransactionsActivity activity;

	TransactionsScrollListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void a(android.support.b.b.ad recyclerView, int newState)
	{
		super.a(recyclerView, newState);

		// Pulling is only enabled while the list is idle and its first row is at the top
		if (newState == 0 && activity.recyclerView.getLayoutManager().e() == 0)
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
