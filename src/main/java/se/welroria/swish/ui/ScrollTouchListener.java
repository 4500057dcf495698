/*
 * Each touch down lets the parent of scrollEditText scroll, and the false return passes the event
 * on to the touched view unchanged.
 */
package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {

	final BasePaymentActivity screen;

	ScrollTouchListener(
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
