package se.welroria.swish.ui;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Calls animator.a(view, 0, 4) on the first global layout only; the listener does not remove
 * itself, so done guards later layouts.
 */
final class SingleShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	// the activity we're interested in listening to
	final PaymentToSwishSuccessActivity activity;

	// the animator we're getting an event for
	final com.a.a.d animator;

	// animate across the view
	final View view;

	// keep track of if we've fired
	private boolean done;

	// construct the listener from the animator and the view we're interested in
	SingleShotLayoutListener(PaymentToSwishSuccessActivity activity, com.a.a.d animator, View view)
	{
		this.activity = activity;
		this.animator = animator;
		this.view = view;
		this.done = false;
	}

	public final void onGlobalLayout()
	{
		if (animator != null && !done)
		{
			animator.a(view, 0, 4);
			done = true;
		}
	}
}
