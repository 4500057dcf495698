package se.welroria.swish.ui;

import android.view.View;

/**
 * Any click clears the state of the start activity; the clicked view is ignored.
 */
final class StartCloseClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// constructor which stores the activity we're interested in
	StartCloseClickListener(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.clearState();
	}
}
