package se.welroria.swish.ui;

/**
 * Pull-to-refresh listener bound to one transactions activity; its callback changes no state.
 */
final class PullReleaseListener implements com.handmark.pulltorefresh.library.k
{
	final TransactionsActivity activity;

	PullReleaseListener(TransactionsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void a()
	{
		com.handmark.pulltorefresh.library.q state = com.handmark.pulltorefresh.library.q.RELEASE_TO_REFRESH;
	}
}
