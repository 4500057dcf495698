package se.welroria.swish.ui;

// class for holding form data
final class PaymentFormData extends BaseFormData
{
	/**
	 * Public fields with no defaults; each is null until assigned.
	 */
	public String label;

	public String key;

	public String token;
}
