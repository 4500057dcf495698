package se.welroria.swish.ui;

/**
 * One phone number of a picked contact, with its type label.
 */
final class PhoneNumberEntry
{
	public final String number;

	public final String type;

	PhoneNumberEntry(final String number, final String label)
	{
		this.number = number;
		this.type = label;
	}

	// The number is what a picked entry puts into the field
	@Override
	public String toString()
	{
		return number;
	}
}
