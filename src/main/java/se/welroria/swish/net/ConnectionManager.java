/*
 * Resets network state in two ordered steps: the HTTP task setup first, then the running commerce
 * payment.
 */
package se.welroria.swish.net;

import se.welroria.swish.commerce.classes.PaymentController;
import se.welroria.swish.network.BaseHttpTask;

/**
 * Called after the server URL changed.
 */
public final class ConnectionManager {
	private ConnectionManager() {
	}

	// Reloads the TLS state of the HTTP tasks and drops the commerce connection to the old server;
	// the next resumePayment connects to the new one.
	public static void reset() {
		// Runs before stopPayment so any later connection already uses the reloaded setup.
		BaseHttpTask.ensureInitialized();
		PaymentController.stopPayment();
	}
}
