package se.welroria.swish.ui;

import android.view.View;

final class StartPrimaryClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// constructor which stores the activity we're interested in
	StartPrimaryClickListener(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// if the sliding panel is visible, switch it off
		if (activity.isPanelExpanded())
		{
			// The collapse listener receives null rather than the clicked view.
			activity.collapseListener.onClick(null);
		}
	}
}
