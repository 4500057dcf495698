/*
 * Error-dialog click handler that asks its BaseActivity to validate the session with false on
 * every click, so retrying after this error follows the same path as the server-error case.
 */
package se.welroria.swish.ui;

import android.view.View;

final class ConfigStatusErrorClickListener implements View.OnClickListener {
	final BaseActivity activity;

    ConfigStatusErrorClickListener(BaseActivity activity) {

		super();
		this.activity = activity;
	}

	/**
	 * Invoked in response to the user clicking the view.
	 *
	 * @param view the view that was clicked by the user
	 */
	@Override
	public final void onClick(View view) {
		// Validates the session with false, the same action as ConfigServerErrorClickListener.
		activity.validateSession(false);
	}
}
