/*
 * Runnable that, when run, scrolls the given horizontal scroll view by a fixed horizontal offset.
 */
package se.welroria.swish.ui;

import android.widget.HorizontalScrollView;

final class HorizontalScrollRunnable implements Runnable {

	final HorizontalScrollView scrollView;
	final BasePaymentActivity screen;
	final int offset;

	HorizontalScrollRunnable(
			final BasePaymentActivity screen,
			final HorizontalScrollView hsv,
			final int intendedOffset) {
		super();
		this.screen = screen;
		scrollView = hsv;
		offset = intendedOffset;
	}

	@Override
	public void run() {
		// scrollBy is relative, so two runs move twice the offset.
		scrollView.scrollBy(offset, 0);
	}
}
