/*
 * Runnable that expands the start activity's sliding panel, reaching the activity through the
 * toggle click listener that posts it.
 */
package se.welroria.swish.ui;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class StartPanelExpandRunnable implements Runnable
{
	// the listener we're interested in
	final StartPanelToggleClickListener parent;

	StartPanelExpandRunnable(StartPanelToggleClickListener parent)
	{
		this.parent = parent;
	}

	@Override
	public final void run()
	{
		parent.activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
	}
}
