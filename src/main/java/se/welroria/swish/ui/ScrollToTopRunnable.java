/*
 * Runnable that scrolls the screen's scrollEditText back to its top-left origin.
 */
package se.welroria.swish.ui;

final class ScrollToTopRunnable implements Runnable {

	final BasePaymentActivity screen;

	ScrollToTopRunnable(
			final BasePaymentActivity screen){
		super();
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.scrollEditText.scrollTo(0,0);
	}
}
