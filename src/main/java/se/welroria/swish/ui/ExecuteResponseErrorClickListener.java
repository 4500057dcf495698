/*
 * Error-dialog click handler built with a payment screen; each click continues the flow through
 * PaymentController rather than through the screen itself.
 */
package se.welroria.swish.ui;

import android.view.View;

import se.welroria.swish.commerce.classes.PaymentController;

/**
 * Any click resumes the payment through the static controller, whatever view was clicked.
 */
final class ExecuteResponseErrorClickListener implements View.OnClickListener {

	final BasePaymentActivity screen;

	ExecuteResponseErrorClickListener(final BasePaymentActivity ref) {
		super();
		screen = ref;
	}

	@Override
	public void onClick(View v) {
		PaymentController.resumePayment();
	}

}
