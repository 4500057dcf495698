package se.welroria.swish.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the fixed help page with ACTION_VIEW.
 */
final class OpenHowItWorksListener implements View.OnClickListener {
	final IntroPageFragment fragment;

	OpenHowItWorksListener(IntroPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent("android.intent.action.VIEW",
				Uri.parse("https://www.mobilepay.example/sa-fungerar-det"));
		// Throws IllegalStateException while the fragment is not attached, so no intent is sent.
		this.fragment.startActivity(intent);
	}
}
