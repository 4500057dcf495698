package se.welroria.swish.ui;

import android.view.View;

/**
 * Every click calls validateSession with the flag fixed at construction.
 */
final class ValidateSessionClickListener implements View.OnClickListener {

	final BaseActivity owner;
	final boolean eType;

	ValidateSessionClickListener(
			final BaseActivity ref,
			final boolean running) {
		owner = ref;
		eType = running;
	}

	@Override
	public void onClick(View v) {
		owner.validateSession(eType);
	}

}
