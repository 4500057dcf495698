/*
 * Handles the negative button of the no-network alert. It opens the system settings screen, then
 * dismisses the alert and calls the caller's secondary listener with a null view.
 */
package se.welroria.swish.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

final class SettingsClickListener implements DialogInterface.OnClickListener {
	private final ErrorDialog dialog;
	private final Context context;
	private final View.OnClickListener listener;

	SettingsClickListener(ErrorDialog errorDialog, Context context, View.OnClickListener listener) {
        dialog = errorDialog;
        this.context = context;
        this.listener = listener;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final Intent settings = new Intent(Settings.ACTION_SETTINGS);
		// NEW_TASK lets startActivity succeed even when the context given to show() is not an
		// Activity.
		settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// An exception here is not caught, so the dismiss and the listener call are then skipped.
		this.context.startActivity(settings);
		try {
			dialog.dismiss();
			if (this.listener != null) {
				this.listener.onClick(null);
			}
		} catch (Exception e) {
			// ignore
		}
	}
}
