/*
 * Runnable that runs a TextSizeAdjuster, given this runnable, on the activity's UI thread.
 */
package se.welroria.swish.ui;

final class PostToUiRunnable implements Runnable {
	final ActivationAboutActivity activity;

	PostToUiRunnable(ActivationAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
    this.activity.runOnUiThread(new TextSizeAdjuster(this));
  }
}
