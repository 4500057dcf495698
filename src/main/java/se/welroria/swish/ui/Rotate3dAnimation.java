package se.welroria.swish.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Y-axis rotation with perspective from fromDegrees to toDegrees over 320 ms; fillAfter keeps the
 * final frame applied.
 */
public final class Rotate3dAnimation extends Animation
{
	// the from and to degrees of the animation
	private final float fromDegrees;
	private final float toDegrees;

	// the x and y coordinates to center the animation over
	private float centerX;
	private float centerY;

	// the camera to use to perspective correct everything
	private Camera camera;

	// cache the width of the view
	private int width;

	public Rotate3dAnimation(float fromDegrees, float toDegrees)
	{
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;

		// start with the center at the origin
		centerX = 0.0f;
		centerY = 0.0f;

		setDuration(320);
		setFillAfter(true);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t)
	{
		// copy values we're using locally
		int width = this.width;
		float fromDegrees = this.fromDegrees;
		float toDegrees = this.toDegrees;
		Matrix matrix = t.getMatrix();
		Camera camera = this.camera;
		float centerX = this.centerX;
		float centerY = this.centerY;

		// compute the degrees rotated over the animation time
		float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;

		// reverse the progress when rotating backwards
		if (!(toDegrees > fromDegrees))
		{
			// For a backward turn the progress is mirrored, so the translation below shrinks as
			// the animation runs instead of growing.
			interpolatedTime = 1.0f - interpolatedTime;
		}

		// scale the width over the angle
		double angleRadians = Math.PI * degrees / 180.0;
		// Projected width follows the cosine of the angle: 200 px at 60 degrees gives 100, and at
		// 90 degrees gives 0.
		width = (int) (width * (Math.cos(angleRadians)));

		// half of the projected width
		float halvedWidth = width / 2;

		camera.save();

		camera.translate(-halvedWidth * interpolatedTime, 0.0f, 50.0f * interpolatedTime);

		camera.getMatrix(matrix);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moves the pivot to (centerX, centerY); centerX is never changed from 0, so the turn is
		// about the left edge at half height.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);

		// allocate the camera and use the vertical center of the view as the center of projection
		camera = new Camera();

		centerY = height / 2;

		this.width = width;
	}

	@Override
	public boolean willChangeBounds()
	{
		return true;
	}

	@Override
	public boolean willChangeTransformationMatrix()
	{
		return true;
	}
}
