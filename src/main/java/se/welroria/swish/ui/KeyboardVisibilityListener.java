/*
 * On each layout pass, infers whether the soft keyboard is up from how much shorter the screen's
 * root view is than the window root. It then sends a local KeyboardWillHide broadcast, or a
 * KeyboardWillShow broadcast carrying the keyboard height. The amount and payee number fields with
 * phone input also get their keyboard hidden and a scroll to top.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final BasePaymentActivity screen;

	KeyboardVisibilityListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onGlobalLayout() {

		final int heightDiff = screen.rootView.getRootView().getHeight()
				- screen.rootView.getHeight();
		final int contentViewTop = screen.getWindow().findViewById(
				android.R.id.content).getTop();

		final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(screen);
		// A difference no larger than the content view's top counts as no keyboard; for example, a
		// difference of 1000 with a top of 75 gives a height of 925.
		if (heightDiff <= contentViewTop) {
			BasePaymentActivity.emptyHook();

			final Intent intent = new Intent("KeyboardWillHide");
			broadcastManager.sendBroadcast(intent);
		} else {
			final int keyboardHeight = heightDiff - contentViewTop;
			final Intent intent = new Intent("KeyboardWillShow");
			intent.putExtra("KeyboardHeight", keyboardHeight);

			// Hide the keyboard for the amount and payee number fields when they use phone input
			try{
				// No focused view, or one without a tag, throws here and is swallowed, so the show
				// broadcast below still goes out.
				String ITAG_action = screen.getCurrentFocus().getTag().toString();
				if (ITAG_action.equals("mEdtAmount")
						|| ITAG_action.equals("mEdtPayeeNum")) {
					if(((EditText) screen.getCurrentFocus()).getInputType() == InputType.TYPE_CLASS_PHONE) {
						((InputMethodManager) screen.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(screen.getCurrentFocus().getWindowToken(), 0);
						screen.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

						// The Handler uses the current thread's looper, and the scroll to top runs
						// 200 ms later.
						Handler l_handler = new Handler();
						l_handler.postDelayed(new ScrollToTopRunnable(screen), 200);
					}
				}
			}
			catch(Exception e1) {}
			broadcastManager.sendBroadcast(intent);
		}
	}
}
