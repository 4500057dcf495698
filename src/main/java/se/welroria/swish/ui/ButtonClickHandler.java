/*
 * Every click first dismisses the shared alert. The right button then clears a pending logout, and
 * the left starts the main activity with a forced-transaction bundle.
 */
package se.welroria.swish.ui;

import android.os.Bundle;
import android.view.View;

import se.welroria.swish.R;

final class ButtonClickHandler extends TargetClickListener {

	final BaseActivity owner;

	ButtonClickHandler(
			final BaseActivity parent) {
		super();
		owner = parent;
	}

	@Override
	public void onClick(View view) {
		final int viewId = view.getId();

		BaseActivity.dismissAlert();
		if (viewId == R.id.buttonRight) {
			BaseActivity.clearPendingLogout();
		}
		else if (viewId == R.id.buttonLeft) {
			final Bundle triggerParams = new Bundle();
			triggerParams.putBoolean("forceTrans", true);
			// Ids come from the pre-incremented sessionCounter: with counter 4, id_push is 5 and,
			// if a logout is pending, id_session is 6.
			triggerParams.putLong("id_push",
					(++BaseActivity.sessionCounter));

			if (BaseActivity.pendingLogout) {
				// pendingLogout is true here, so this sets it to false.
				BaseActivity.pendingLogout = (BaseActivity.pendingLogout ? false : true);
				triggerParams.putInt("sessionResetFlag", 2);
				triggerParams.putLong("id_session",
						(++BaseActivity.sessionCounter));
			}

			BaseActivity.skipSessionCheck = false;
			owner.startMainActivity(triggerParams);
		}
	}
}
