/*
 * Accordion for the payment help screen: each click expands or collapses one help section with a
 * 250 ms height animation. The open section is tracked in the static
 * PaymentHelpActivity.selectedIndex, where -1 means none, and opening a section first collapses
 * the one recorded as open. Sections are found through PaymentHelpActivity.helpViewIds: the entry
 * at index is the header layout and the entry after it is the expandable text. Collapsing leaves
 * the final view swap to CollapseSectionRunnable, and every click posts ScrollToSectionRunnable.
 */
package se.welroria.swish.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.R;
import se.welroria.swish.utils.ExpandAnimation;

final class HelpToggleListener implements View.OnClickListener {
	final PaymentHelpActivity activity;
	/**
	 * Position of this section's header in helpViewIds; its text view sits at index + 1. Starts at
	 * 0.
	 */
	int index;
	/**
	 * Full height of the section's text, stored by MeasureSectionListener and used as the expand
	 * and collapse target. Stays 0 until measured.
	 */
	int contentHeight;

	HelpToggleListener(PaymentHelpActivity activity) {
		this.activity = activity;
		this.index = 0;
		this.contentHeight = 0;
	}

	/**
	 * Starts the collapse animation on the text view and posts the background and indicator swap
	 * to run when the 250 ms animation ends. A new Handler binds to the calling thread's Looper,
	 * so this must run on a thread that has one, such as the UI thread.
	 */
	private void animateSection(RelativeLayout layout, TextView titleView, View shownView, View hiddenView) {
		Animation animation = new ExpandAnimation(titleView, this.contentHeight, false);
		animation.setDuration(250L);
		titleView.startAnimation(animation);
		new Handler().postDelayed(new CollapseSectionRunnable(this, layout, shownView, hiddenView), 250L);
	}

	@Override public final void onClick(View view) {
		ImageView selectedClosedView = null;
		RelativeLayout layout = (RelativeLayout) this.activity.findViewById(PaymentHelpActivity.helpViewIds[this.index]);
		ImageView clickedClosedView = (ImageView) layout.findViewById(R.id.imgExpandIndicatorClosed);
		ImageView clickedOpenedView = (ImageView) layout.findViewById(R.id.imgExpandIndicatorOpened);
		TextView clickedTitle = (TextView) this.activity.findViewById(PaymentHelpActivity.helpViewIds[this.index + 1]);
		RelativeLayout selectedLayout = null;
		TextView selectedTitle = null;
		ImageView selectedOpenedView = null;
		if (PaymentHelpActivity.selectedIndex >= 0) {
			selectedLayout = (RelativeLayout) this.activity.findViewById(PaymentHelpActivity.helpViewIds[PaymentHelpActivity.selectedIndex]);
			selectedClosedView = (ImageView) selectedLayout.findViewById(R.id.imgExpandIndicatorClosed);
			selectedOpenedView = (ImageView) selectedLayout.findViewById(R.id.imgExpandIndicatorOpened);
			selectedTitle = (TextView) this.activity.findViewById(PaymentHelpActivity.helpViewIds[PaymentHelpActivity.selectedIndex + 1]);
		}

		// A non-zero height means the clicked section is open, so the click collapses it and
		// clears the selection. Zero height, as set by MeasureSectionListener, means it is
		// collapsed and should expand.
		if (clickedTitle.getHeight() != 0) {
			animateSection(layout, clickedTitle, clickedClosedView, clickedOpenedView);
			PaymentHelpActivity.selectedIndex = -1;
		} else {
			if (PaymentHelpActivity.selectedIndex >= 0) {
				// The section recorded as open collapses while the clicked one expands, so only
				// one stays open.
				animateSection(selectedLayout, selectedTitle, selectedClosedView, selectedOpenedView);
			}
			Animation animation = new ExpandAnimation(clickedTitle, this.contentHeight, true);
			animation.setDuration(250L);
			clickedTitle.startAnimation(animation);
			layout.setBackgroundResource(R.drawable.help_exp);
			clickedClosedView.setVisibility(View.GONE);
			clickedOpenedView.setVisibility(View.VISIBLE);
			PaymentHelpActivity.selectedIndex = this.index;
		}

		// 260 ms is just after the 250 ms animations, so the scroll works with the settled
		// heights.
		new Handler().postDelayed(new ScrollToSectionRunnable(this), 260L);
	}
}
