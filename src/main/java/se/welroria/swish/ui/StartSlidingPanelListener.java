package se.welroria.swish.ui;

import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

final class StartSlidingPanelListener implements SlidingUpPanelLayout.PanelSlideListener
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// construct from the activity we're interested in
	StartSlidingPanelListener(StartActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Reverses the visibility changes the toggle listener makes before expanding the panel.
	 */
	@Override
	public final void onPanelCollapsed(View panel)
	{
		// hide the settings back layout and show the intro again
		activity.langMenuLayout.setVisibility(View.GONE);
		activity.settingsBack.setVisibility(View.GONE);
		activity.introBack.setVisibility(View.VISIBLE);
		activity.screenshot.setVisibility(View.GONE);
	}

	/**
	 * An offset of 1.0 turns the button 150 degrees, and 0.5 turns it 75.
	 */
	@Override
	public final void onPanelSlide(View panel, float slideOffset)
	{
		// rotate the settings button along with the panel
		activity.settingsButton.setCanvasRotation(150.0f * slideOffset);
	}

	@Override
	public final void onPanelExpanded(View panel)
	{
	}

	@Override
	public final void onPanelAnchored(View panel)
	{
	}

	@Override
	public final void onPanelHidden(View panel)
	{
	}
}
