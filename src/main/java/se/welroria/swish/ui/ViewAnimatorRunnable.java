package se.welroria.swish.ui;

/**
 * Runnable that calls c() on the stored animator when run.
 */
final class ViewAnimatorRunnable implements Runnable
{
	// reference to activity
	final PaymentToSwishSuccessActivity activity;

	// reference to particle system
	final com.a.a.d animator;

	// constructor which stores the particle system
	ViewAnimatorRunnable(PaymentToSwishSuccessActivity activity, com.a.a.d animator)
	{
		this.activity = activity;
		this.animator = animator;
	}

	public final void run()
	{
		animator.c();
	}
}
