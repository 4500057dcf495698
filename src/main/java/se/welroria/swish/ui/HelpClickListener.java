/*
 * Opens PaymentHelpActivity from the payment screen, behind the same activity-time check as the
 * screen's other buttons.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

final class HelpClickListener implements View.OnClickListener {

	final BasePaymentActivity screen;

	HelpClickListener(BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		if (screen.lastActivityTime <= 0
				|| System.currentTimeMillis() - screen.lastActivityTime >= screen.sessionTimeoutMillis) {
			final Intent helpIntent = new Intent(
					screen,
					PaymentHelpActivity.class);

			// CLEAR_TOP together with SINGLE_TOP reuses a help screen already on the task instead
			// of stacking another.
			helpIntent.setFlags(
					Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			screen.startActivity(
					helpIntent);
		}
	}

}
