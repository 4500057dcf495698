/*
 * On touch down, hands scrolling to the parent only while the message field has two lines or
 * fewer; with three or more, parent scrolling is left unchanged.
 */
package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

final class SingleLineTouchListener implements View.OnTouchListener {

	final BasePaymentActivity screen;

	SingleLineTouchListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (screen.messageField.getLineCount() <= 2) {
				screen.scrollEditText.setParentScroll(true);
			}
			break;
		default:
			break;
		}

		return false;
	}

}
