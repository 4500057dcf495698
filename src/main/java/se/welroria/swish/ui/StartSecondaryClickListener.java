package se.welroria.swish.ui;

import android.view.View;

/**
 * Unlike the primary listener, this one forwards the clicked view itself to the collapse listener.
 */
final class StartSecondaryClickListener extends TargetClickListener
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// constructor which stores the activity we're interested in
	StartSecondaryClickListener(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View source)
	{
		// if the sliding panel is visible
		if (activity.isPanelExpanded())
		{
			// pass the click on to the collapse listener
			activity.collapseListener.onClick(source);
		}
	}
}
