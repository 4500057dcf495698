package se.welroria.swish.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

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
				com.a.a.d particles = new com.a.a.d(activity, 500, 1000L, (byte) 0);
				particles.a = (ViewGroup) activity.findViewById(R.id.idPaymentConfTop);
				// A new emitter is built on every down and replaces activity.particles; up, cancel
				// and move use whichever emitter is stored there.
				activity.particles = particles.a(0.02f, 0.04f, 0.02f, 0.04f)
						.b().a(0.5f, 1.0f).a(-0.0001f, -0.001f, -180).a();

				activity.particles.a(view, Gravity.CENTER, 20);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// stop emitting
				activity.particles.c();

				// pass the touch position on to the activity
				PaymentToSwishSuccessActivity.moveView(view, iX, iY);
				break;
			case MotionEvent.ACTION_MOVE:
				activity.particles.a(iX, iY);
				break;
			default:
		}

		return true;
	}
}
