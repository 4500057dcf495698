/*
 * Plain holder of public payment form strings; any field left unset stays null.
 */
package se.welroria.swish.ui;

// class for holding form data
final class PaymentFormData extends BaseFormData
{
	public String label;

	public String timestamp;

	public String payeeBusinessName;

	public String currency;

	public String orderId;

	public String payeeAlias;
}
