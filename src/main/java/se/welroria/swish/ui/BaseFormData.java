/*
 * Plain holder of string fields that subclasses share; callers read and write them directly, and
 * nothing here checks their values.
 */
package se.welroria.swish.ui;

// class for holding the initiate and execute payment responses
abstract class BaseFormData
{
	/**
	 * Public fields with no defaults; each is null until assigned.
	 */
	public String statusCode;

	public String paymentId;

	public String orderReference;

	public String amount;

	public String message;

	// bank payment reference of the receipt
	public String reference;

	public String payeeName;
}
