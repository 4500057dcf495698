/*
 * Runnable that restyles a help layout: its background becomes help_collapsed, expandedView is
 * shown and collapsedView is hidden with GONE.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.RelativeLayout;

import se.welroria.swish.R;

final class CollapseHelpRunnable implements Runnable {
	final HelpExpandListener outer;
	final RelativeLayout layout;
	final View expandedView;
	final View collapsedView;

	CollapseHelpRunnable(HelpExpandListener outer, RelativeLayout layout, View expandedView,
			View collapsedView) {
		this.outer = outer;
		this.layout = layout;
		this.expandedView = expandedView;
		this.collapsedView = collapsedView;
	}

	@Override
	public final void run() {
		this.layout.setBackgroundResource(R.drawable.help_collapsed);
		this.expandedView.setVisibility(View.VISIBLE);
		// GONE rather than INVISIBLE frees collapsedView's space, so the layout can shrink around
		// expandedView.
		this.collapsedView.setVisibility(View.GONE);
	}
}
