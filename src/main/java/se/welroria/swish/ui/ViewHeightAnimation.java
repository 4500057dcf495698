package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates the height of targetView and keeps the top of anchorView at that height on every frame.
 */
final class ViewHeightAnimation extends Animation
{
	// reference to the activity due to static
	final PaymentToSwishSuccessActivity activity;

	// the starting height of the animation
	final int startHeight;

	// the 'DELTA' over the animation
	final int heightDelta;

	// the view we'd like to animate
	final View targetView;

	// a view that we'd like to animate alongside it, eg another view is affected
	final View anchorView;

	// construct from the starting height, the delta to apply over the animation time and the target that's moving
	ViewHeightAnimation(PaymentToSwishSuccessActivity activity, int startHeight, int heightDelta,
			View targetView, View anchorView)
	{
		super();
		this.activity = activity;
		this.startHeight = startHeight;
		this.heightDelta = heightDelta;
		this.targetView = targetView;
		this.anchorView = anchorView;
	}

	public final boolean willChangeBounds()
	{
		return true;
	}

	protected final void applyTransformation(float interpolatedTime, Transformation transformation)
	{
		// Height falls linearly from startHeight to startHeight - heightDelta; e.g. 400 and 100
		// give 350 at interpolatedTime 0.5.
		int targetHeight = startHeight - (int) (heightDelta * interpolatedTime);
		targetView.getLayoutParams().height = targetHeight;

		// A changed layout param height only takes effect after requestLayout.
		targetView.requestLayout();

		// move the anchor view along with the new height
		PaymentToSwishSuccessActivity.moveView(anchorView, anchorView.getLeft(), targetHeight);
	}
}
