/*
 * Animation listener that tells the payment success activity to start its particle effect once the
 * confirmation animation ends; the start and repeat callbacks do nothing.
 */
package se.welroria.swish.ui;

import android.view.animation.Animation;

final class ConfirmationAnimationCompleteListener implements Animation.AnimationListener
{
	// the Activity we're interested in
	final PaymentToSwishSuccessActivity activity;

	// construct from the activity we're interested in
	ConfirmationAnimationCompleteListener(PaymentToSwishSuccessActivity activity)
	{
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		// Particles start only after the whole animation has finished.
		PaymentToSwishSuccessActivity.startParticles(activity);
	}

	public final void onAnimationRepeat(Animation animation)
	{

	}

	public final void onAnimationStart(Animation animation)
	{

	}
}
