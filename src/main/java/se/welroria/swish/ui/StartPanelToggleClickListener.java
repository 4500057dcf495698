package se.welroria.swish.ui;

import android.os.Handler;
import android.view.View;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import se.welroria.swish.R;

final class StartPanelToggleClickListener extends TargetClickListener
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// constructor which stores the activity we're interested in
	StartPanelToggleClickListener(StartActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Clicks within 500 ms of the last handled one are dropped, and only handled clicks reset the
	 * timer. For example, taps at 0, 300 and 600 ms handle the first and third.
	 */
	@Override
	public final void onClick(View v)
	{
		// see if we are too soon after the last event with this handler
		if (System.currentTimeMillis() - activity.lastEventTime >= 500L)
		{
			// reset for the next
			activity.lastEventTime = System.currentTimeMillis();

			// the panel is open, so close it
			if (activity.isPanelExpanded())
			{
				// flip off the button and go to collapsed
				if (activity.settingsButton != null)
				{
					activity.settingsButton.setImageResource(R.drawable.new_setting_button_state);
				}
				activity.languageMenu.applyLanguageChange();
				activity.slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
			}
			else
			{
				// refresh the cached page if it is out of date
				if (StartActivity.currentPage != activity.cachedPage && !activity.isLocked)
				{
					activity.captureScreenshot();
				}
				// and move across
				if (!activity.isLocked)
				{
					activity.screenshot.setVisibility(View.VISIBLE);
					activity.introBack.setVisibility(View.INVISIBLE);
				}

				// flip on the button and go to expanded
				if (activity.settingsButton != null)
				{
					activity.settingsButton.setImageResource(R.drawable.new_intro_settings_pressed);
				}
				activity.settingsBack.setVisibility(View.VISIBLE);
				// The expand itself is posted 10 ms later on a new Handler, after these views are
				// made visible.
				activity.langMenuLayout.setVisibility(View.VISIBLE);

				// schedule to take effect a bit later
				new Handler().postDelayed(new StartPanelExpandRunnable(this), 10);
			}
		}
	}
}
