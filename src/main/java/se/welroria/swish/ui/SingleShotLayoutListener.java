package se.welroria.swish.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import com.plattysoft.leonids.ParticleSystem;

/**
 * Calls animator.emitWithGravity(view, 0, 4) on the first global layout only; the listener does not
 * remove itself, so done guards later layouts.
 */
final class SingleShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	// the activity we're interested in listening to
	final PaymentToSwishSuccessActivity activity;

	// the animator we're getting an event for
	final ParticleSystem animator;

	// animate across the view
	final View view;

	// keep track of if we've fired
	private boolean done;

	// construct the listener from the animator and the view we're interested in
	SingleShotLayoutListener(PaymentToSwishSuccessActivity activity, ParticleSystem animator, View view)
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
			animator.emitWithGravity(view, 0, 4);
			done = true;
		}
	}
}
