package se.welroria.swish.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height from 0 up to height when expanding, or from height down to 0 when
 * collapsing.
 */
public final class ExpandAnimation extends Animation {
	private final View target;
	private final int height;
	private final boolean expand;

	public ExpandAnimation(final View target, final int height, final boolean expand) {
		this.target = target;
		this.height = height;
		this.expand = expand;
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t) {
		final float fraction = expand ? interpolatedTime : 1.0f - interpolatedTime;
		target.getLayoutParams().height = (int) (height * fraction);
		target.requestLayout();
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
