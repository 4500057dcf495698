/*
 * On click, clears the shared request flag, alert and progress dialog, drops any pending logout,
 * then asks the activity to validate its session with false.
 */
package se.welroria.swish.ui;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
	final BaseActivity activity;

    ResetClickListener(BaseActivity activity) {

		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		boolean flag = true;

		BaseActivity.requestInProgress = false;

		BaseActivity.dismissAlert();
		BaseActivity.dismissProgressDialog(true);

		flag = BaseActivity.pendingLogout;

		if (flag)         {
			BaseActivity.pendingLogout = false;
		}

		activity.validateSession(false);
	}
}
