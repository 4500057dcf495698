package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

final class SessionResponseTask extends BytesRequestTask {

	final BaseActivity owner;

	private SessionResponseTask(
			final BaseActivity ref) {
		super();
		owner = ref;
	}

	SessionResponseTask(
			final BaseActivity ref,
			final byte marker) {
		this(ref);
	}

	@Override
	protected void onPostExecute(final Object object) {
		final byte[] response = (byte[]) object;

		// The error state is static and shared. On error the bytes are ignored, and origin 6 is
		// recorded before the error is reported.
		if (ResponseState.hasError) {
			ResponseState.setErrorOrigin(
					6);
			owner.determineError(
					ResponseState.getError());
		}
		else {
			owner.initiateSession(
					response);
		}
	}
}
