package se.welroria.swish.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.plattysoft.leonids.ParticleSystem;

import se.welroria.swish.R;

final class PaymentConfTouchListener implements View.OnTouchListener
{
	// the activity we're interested in listening to
	final PaymentToSwishSuccessActivity activity;

	// the view next to which the touch event happens
	final View view;

	// construct a touch listener that needs the view and activity
	PaymentConfTouchListener(PaymentToSwishSuccessActivity activity, View view)
	{
		this.activity = activity;
		this.view = view;
	}

	/**
	 * Returning true consumes every event, which keeps the move, up and cancel events coming after
	 * the down.
	 */
	public final boolean onTouch(View lb, MotionEvent motionEvent)
	{
		// Coordinates are relative to the touched view and truncated to int.
		int iX = (int) motionEvent.getX();
		int iY = (int) motionEvent.getY();

		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_DOWN:

				// pass the touch position on to the activity
				PaymentToSwishSuccessActivity.moveView(view, iX, iY);

				// create a new particle emitter inside the confirmation view
				ParticleSystem particles = new ParticleSystem(activity, 500, 1000L, (byte) 0);
				particles.setParentViewGroup((ViewGroup) activity.findViewById(R.id.idPaymentConfTop));
				// A new emitter is built on every down and replaces activity.particles; up, cancel
				// and move use whichever emitter is stored there.
				activity.particles = particles.setSpeedByComponentsRange(0.02f, 0.04f, 0.02f, 0.04f)
						.setInitialRotationRange().setScaleRange(0.5f, 1.0f).setAcceleration(-0.0001f, -0.001f, -180)
						.setFadeOut();

				activity.particles.emitWithGravity(view, Gravity.CENTER, 20);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// stop emitting
				activity.particles.stopEmitting();

				// pass the touch position on to the activity
				PaymentToSwishSuccessActivity.moveView(view, iX, iY);
				break;
			case MotionEvent.ACTION_MOVE:
				activity.particles.updateEmitPoint(iX, iY);
				break;
			default:
		}

		return true;
	}
}
