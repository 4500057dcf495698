/*
 * Scrolls the payment help screen so the section just toggled by HelpToggleListener comes into
 * view; it runs 260 ms after the toggle. If the header lies above the visible area, the view
 * scrolls to just above the header. Otherwise, if the text's bottom plus 20 scaled pixels of
 * padding falls below the visible bottom, it scrolls by the difference.
 */
package se.welroria.swish.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.widget.FadedScrollView;

final class ScrollToSectionRunnable implements Runnable {
	final HelpToggleListener owner;

	ScrollToSectionRunnable(HelpToggleListener owner) {
		this.owner = owner;
	}

	@Override public final void run() {
		RelativeLayout sectionLayout =
				(RelativeLayout) owner.activity.findViewById(PaymentHelpActivity.helpViewIds[owner.index]);
		TextView sectionText =
				(TextView) owner.activity.findViewById(PaymentHelpActivity.helpViewIds[owner.index + 1]);
		FadedScrollView scrollView =
				(FadedScrollView) owner.activity.findViewById(R.id.paymentHelpScroll);
		int visibleBottom = scrollView.getScrollY() + scrollView.getHeight();
		// A negative value means the header has scrolled off the top.
		int sectionTop = sectionLayout.getTop() - scrollView.getScrollY();
		int sectionHeight = sectionText.getTop() + sectionText.getHeight()
				+ (int) (20.0F * MobilePaymentsApp.getInstance().scaledDensity);
		int deltaToBottom = sectionHeight - visibleBottom;
		if (sectionTop < 0) {
			scrollView.scrollToY(sectionLayout.getTop() - (int) MobilePaymentsApp.getInstance().scaledDensity * 3);
		} else if (deltaToBottom > 0) {
			scrollView.scrollByOffset(0, deltaToBottom);
		}
	}
}
