/*
 * Runs performRequest into an in-memory buffer and returns the bytes, or null on any failure, for
 * onPostExecute to handle.
 */
package se.welroria.swish.network;

import java.io.ByteArrayOutputStream;

public class BytesRequestTask extends BaseHttpTask
{
	@Override
	protected Object doInBackground(final Object[] params)
	{
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		final boolean call = super.performRequest(buffer, params);
		if (!call)
		{
			return null;
		}

		return buffer.toByteArray();
	}
}
