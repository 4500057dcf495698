package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.R;

final class StartAboutClickListener extends TargetClickListener
{
	// the activity we're interested in listening to
	final StartActivity activity;

	// constructor which stores the activity we're interested in
	StartAboutClickListener(StartActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		// open the about screen
		Intent searchIntent = new Intent(activity, ActivationAboutActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing about screen instead of stacking
		// another copy.
		searchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(searchIntent);
		// Must follow startActivity to replace the animation of that transition.
		activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
	}
}
