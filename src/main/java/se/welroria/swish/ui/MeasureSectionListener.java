/*
 * One-shot layout listener that records a help section's natural height in
 * HelpToggleListener.contentHeight. It then collapses the view to height 0 and unregisters itself,
 * so later layouts cannot overwrite the measurement.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class MeasureSectionListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final HelpToggleListener owner;
	final View view;

	MeasureSectionListener(HelpToggleListener owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override @SuppressWarnings("deprecation") public final void onGlobalLayout() {
		owner.contentHeight = view.getHeight();
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.height = 0;
		view.requestLayout();
		ViewTreeObserver observer = view.getViewTreeObserver();
		// removeGlobalOnLayoutListener is the deprecated name, hence the suppression.
		observer.removeGlobalOnLayoutListener(this);
	}
}
