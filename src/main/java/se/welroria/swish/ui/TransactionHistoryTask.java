package se.welroria.swish.ui;

import se.welroria.swish.network.BytesRequestTask;

final class TransactionHistoryTask extends BytesRequestTask {

	final BaseActivity owner;

	private TransactionHistoryTask(
			final BaseActivity ref) {
		super();
		owner = ref;
	}

	TransactionHistoryTask(
			final BaseActivity ref,
			final byte marker) {
		this(ref);
	}

	@Override
	protected void onPostExecute(final Object object) {
		final byte[] response = (byte[]) object;

		// On error the bytes are ignored, and origin 6 is recorded before the error is reported.
		if (result.active) {
			result.setTypeIfUnset(
					6);
			BaseActivity.handleValidationFailure(owner,
					result.copy());
		}
		else {
			BaseActivity.handleTransactionResponse(owner,
					response);
		}
	}
}
