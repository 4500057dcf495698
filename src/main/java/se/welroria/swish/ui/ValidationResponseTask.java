/*
 * Completes a byte request. On an active error result, it sets type 1 if unset and passes a copy
 * to handleRequestError; otherwise it decodes the bytes and hands the text to
 * handleConfigResponse.
 */
package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

public final class ValidationResponseTask extends BytesRequestTask {

		final BaseActivity owner;

		protected ValidationResponseTask(
				final BaseActivity ref) {
			super();
			owner = ref;
		}

		@Override
		protected void onPostExecute(final Object fetchedResponse) {
			final byte[] response = (byte[]) fetchedResponse;
			String responseStr = null;

			if (result.active) {
				result.setTypeIfUnset(
						1);
				owner.handleRequestError(
						result.copy());
			}
			else {
				// A null body becomes an empty string, and bytes are decoded with the platform
				// default charset.
				responseStr = (response != null) ?
						new String(response) : new String();
				owner.handleConfigResponse(
						responseStr);
			}
		}
}
