/*
 * Click listener that finishes the selector's activity; an exception from finish is caught and
 * dropped, so the click never throws.
 */
package se.welroria.swish.ui;

import android.view.View;

final class FinishActivityListener implements View.OnClickListener {
	final LanguageSelector selector;

	FinishActivityListener(LanguageSelector selector) {
		this.selector = selector;
	}

	@Override
	public final void onClick(View v) {
		try {
			this.selector.activity.finish();
		} catch (Exception e) {
		}
	}
}
