package se.welroria.swish.ui;

import android.content.DialogInterface;

final class AddFavoriteCancelListener implements DialogInterface.OnCancelListener {
	final AddFavoriteActivity activity;

    AddFavoriteCancelListener(AddFavoriteActivity activity) {

		super();
		this.activity = activity;
	}

	/**
	 * Executed when the dialog is cancelled.
	 *
	 * @param dialog the associated dialog
	 */
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Cancelling runs hideNumpads and then clearContactMatches on the activity, in this
		// order, as picking a number does.
		activity.hideNumpads();
		activity.clearContactMatches();
	}
}
