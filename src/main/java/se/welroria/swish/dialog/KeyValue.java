/*
 * Mutable pair of a string key and a string value, both public.
 */
package se.welroria.swish.dialog;

public final class KeyValue
{
	public String          key;
	public String    value;

	public KeyValue()
	{
		super();
	}

	public KeyValue(final String k, final String v)
	{
		key = k;
		value = v;
	}
}
