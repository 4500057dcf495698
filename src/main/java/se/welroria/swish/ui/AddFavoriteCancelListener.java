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
		// Cancelling runs access$300 and then access$400 on the activity, in this order.
		AddFavoriteActivity.access$300(activity);
		AddFavoriteActivity.access$400(activity);
	}
}
