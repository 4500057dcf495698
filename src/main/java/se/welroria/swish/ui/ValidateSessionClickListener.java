/*
 * Click listener that calls validateSession on its activity, passing the fromResume flag fixed at
 * construction.
 */
package se.welroria.swish.ui;

import android.view.View;

final class ValidateSessionClickListener implements View.OnClickListener {

	final BaseActivity owner;
	final boolean fromResume;

	ValidateSessionClickListener(
			final BaseActivity ref,
			final boolean fromResume) {
		owner = ref;
		this.fromResume = fromResume;
	}

	@Override
	public void onClick(View v) {
		owner.validateSession(fromResume);
	}

}
