/*
 * Closes the payment screen. A menu launch either finishes with a slide-down animation when
 * fromHome is set or goes to the main screen with a fade. Any other launch just finishes, sliding
 * down only when fromHome is set.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.R;

final class CloseClickListener implements View.OnClickListener{

	final BasePaymentActivity screen;

	CloseClickListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		// Acts only if lastActivityTime is zero or less, or at least sessionTimeoutMillis old;
		// clicks inside that window are ignored.
		if (screen.lastActivityTime <= 0
				|| System.currentTimeMillis() - screen.lastActivityTime >= screen.sessionTimeoutMillis) {
			final Intent launchIntent = screen.getIntent();

			if (launchIntent != null
					&& launchIntent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false)) {
				if (screen.fromHome) {
					screen.finish();
					screen.overridePendingTransition(
							R.anim.fade_in,
							R.anim.slide_out_to_bottom);
				}
				else {
					screen.navigateToMain(null);
					screen.overridePendingTransition(
							R.anim.fade_in,
							R.anim.fade_out);
				}
			}
			else {
				screen.finish();
				if (screen.fromHome) {
					screen.overridePendingTransition(
							R.anim.fade_in,
							R.anim.slide_out_to_bottom);
				}
			}
		}
	}

}
