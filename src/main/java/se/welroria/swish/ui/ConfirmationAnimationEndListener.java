package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;

import se.welroria.swish.R;

/**
 * When the confirmation animation ends, hands the top confirmation view and the bottom animation
 * view to animateSlideUp.
 */
final class ConfirmationAnimationEndListener implements Animation.AnimationListener
{
	// the Activity we're interested in
	final PaymentToSwishSuccessActivity activity;

	// constructor which stores the activity we're interested in
	ConfirmationAnimationEndListener(PaymentToSwishSuccessActivity activity)
	{
		this.activity = activity;
	}

	public final void onAnimationEnd(Animation animation)
	{
		// get pointers to the views we want
		View pcTop = activity.findViewById(R.id.idPaymentConfTop);

		View pcBotAdjust = activity.findViewById(R.id.animation_bottom_view);

		// adjust
		PaymentToSwishSuccessActivity.animateSlideUp(activity, pcTop, pcBotAdjust);
	}

	/**
	 * Repeat and start need no handling.
	 */
	public final void onAnimationRepeat(Animation animation)
	{

	}

	public final void onAnimationStart(Animation animation)
	{

	}
}
