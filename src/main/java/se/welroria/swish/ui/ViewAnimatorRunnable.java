package se.welroria.swish.ui;

import com.plattysoft.leonids.ParticleSystem;

/**
 * Runnable that calls stopEmitting() on the stored animator when run.
 */
final class ViewAnimatorRunnable implements Runnable
{
	// reference to activity
	final PaymentToSwishSuccessActivity activity;

	// reference to particle system
	final ParticleSystem animator;

	// constructor which stores the particle system
	ViewAnimatorRunnable(PaymentToSwishSuccessActivity activity, ParticleSystem animator)
	{
		this.activity = activity;
		this.animator = animator;
	}

	public final void run()
	{
		animator.stopEmitting();
	}
}
