package se.welroria.swish.ui;

import android.view.View;

/**
 * Delegates clicks to SettingsActivity.clearState; the clicked view is not used.
 */
final class SettingsPrimaryClickListener implements View.OnClickListener
{
	// the activity we're interested in listening to
	final SettingsActivity activity;

	// constructor which stores the activity we're interested in
	SettingsPrimaryClickListener(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.clearState();
	}
}
