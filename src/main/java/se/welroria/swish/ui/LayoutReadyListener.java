/*
 * Runs an action once, on the first global layout of a view: the listener removes itself using the
 * call that matches the API level, clears the view so later callbacks do nothing, then runs the
 * action.
 */
package se.welroria.swish.ui;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

	public LayoutReadyListener(View target, Runnable target_action) {

		this.view = target;
		this.action = target_action;
	}

	@Override
	public void onGlobalLayout() {
		if (view != null && action != null) {
			if (Build.VERSION.SDK_INT >= 16) {
				view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			view = null;
			action.run();
		}
	}

	private View view;
	private Runnable action;
}
