/*
 * Runnable that scrolls the favorites help list so the section at host.index and the view after it
 * in helpViewIds are on screen. It scrolls up when the section's top is above the visible area,
 * and down when the following text plus a 20-density margin ends below it. host.index + 1 must be
 * a valid index into helpViewIds.
 */
package se.welroria.swish.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.widget.FadedScrollView;

final class FavoritesHelpScroller implements Runnable {
	final HelpExpandListener host;

	FavoritesHelpScroller(HelpExpandListener host) {
		this.host = host;
	}

	// Scrolls so that the expanded help section and its text are visible.
	@Override
	public final void run() {
		RelativeLayout targetView = (RelativeLayout) this.host.activity.findViewById(
				FavoritesHelpActivity.helpViewIds[this.host.index]);
		TextView nextHelpText = (TextView) this.host.activity.findViewById(
				FavoritesHelpActivity.helpViewIds[this.host.index + 1]);
		FadedScrollView scrollView = (FadedScrollView) this.host.activity.findViewById(R.id.favoritesHelpScroll);

		int bottomOfVisibleArea = scrollView.getScrollY() + scrollView.getHeight();
		int targetNewTop = targetView.getTop() - scrollView.getScrollY();
		int targetBottom = nextHelpText.getTop();
		targetBottom += nextHelpText.getHeight();
		targetBottom = targetBottom + (int)(20.0F *
				MobilePaymentsApp.getInstance().scaledDensity);
		int delta = targetBottom - bottomOfVisibleArea;

		if (targetNewTop < 0) {
			// Example: scrollY 100 and section top 80 give targetNewTop -20, so it scrolls to 80
			// minus a small gap. The cast applies before the multiply, so density 2.75 gives 2*3=6
			// pixels.
			scrollView.scrollToY(targetView.getTop()
							- (int) MobilePaymentsApp.getInstance().scaledDensity * 3);
		} else if (delta > 0) {
			scrollView.scrollByOffset(0, delta);
		}
	}
}
