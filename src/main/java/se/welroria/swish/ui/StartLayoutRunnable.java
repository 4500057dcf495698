package se.welroria.swish.ui;

/**
 * Runs the deferred page setup of the start activity after the first layout
 */
final class StartLayoutRunnable implements Runnable
{
	final StartLayoutListener listener;

	StartLayoutRunnable(StartLayoutListener listener) {
		this.listener = listener;
	}

	public final void run()
	{
		(listener.activity).onInitialLayout();
		// The cached page is refreshed only after onInitialLayout has run.
		listener.activity.captureScreenshot();
	}
}
