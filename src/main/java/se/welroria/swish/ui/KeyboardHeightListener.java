/*
 * On each layout pass, estimates the soft keyboard's height as the container's first recorded
 * height minus its current visible height, and stores it on the screen.
 */
package se.welroria.swish.ui;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

final class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final BasePaymentActivity screen;
	final ViewGroup container;

	KeyboardHeightListener(
			final BasePaymentActivity screen,
			final ViewGroup container) {
		super();
		this.screen = screen;
		this.container = container;
	}

	@Override
	public void onGlobalLayout() {
		// The height is captured only while fullHeight is still 0; a container height of 0 means
		// the capture is tried again on the next pass.
		if (screen.fullHeight == 0) {
			screen.fullHeight = container.getHeight();
		}

		// Calculate the number of pixels the keyboard will overlap
		final Rect viewRect = new Rect();
		container.getLocalVisibleRect(viewRect);

		int keyboardHeight = (screen.fullHeight - viewRect.height());

		// For example, a full height of 1800 with 1100 visible stores 700; a zero or negative
		// difference keeps the previous value.
		if (keyboardHeight > 0) {
			screen.keyboardHeight = keyboardHeight;
		}
	}
}
