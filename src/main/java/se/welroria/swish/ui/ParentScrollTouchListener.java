/*
 * On each touch down, tells the screen's scrollEditText to let its parent scroll; returning false
 * leaves the event for the touched view.
 */
package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

final class ParentScrollTouchListener implements View.OnTouchListener {

	final BasePaymentActivity screen;

	ParentScrollTouchListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			screen.scrollEditText.setParentScroll(true);
			break;
		default:
			break;
		}

		return false;
	}

}
