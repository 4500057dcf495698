/*
 * Runnable that records the current time as the screen's lastActivityTime and then calls
 * executePayment.
 */
package se.welroria.swish.ui;

final class TimestampRunnable implements Runnable {

	final BasePaymentActivity screen;

	TimestampRunnable(
			final BasePaymentActivity screen){
		super();
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.lastActivityTime = System.currentTimeMillis();
		screen.executePayment();
	}
}
