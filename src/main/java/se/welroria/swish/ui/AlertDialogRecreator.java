/*
 * Rebuilds the shared BaseActivity.alertDialog for the owner activity. It copies the title,
 * message, mode and auto-dismiss flag, plus the left button's text and listener. The right
 * button's text and listener are copied too when the new dialog auto-dismisses. The new dialog is
 * stored in the static field before it is shown, so later code sees the rebuilt one.
 */
package se.welroria.swish.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.TextView;

import se.welroria.swish.R;

final class AlertDialogRecreator implements Runnable {

	final BaseActivity owner;

	AlertDialogRecreator(
			final BaseActivity ref) {
		owner = ref;
	}

	@Override
	public void run() {
		// Only an existing alert without a callback is rebuilt; an alert with a callback is left
		// as it is.
		if (BaseActivity.alertDialog != null
				&& BaseActivity.alertDialog.callback == null) {
			// Views and listeners are read from the old dialog here, before the new one is
			// created, so their values survive the swap.
			final TextView tvPendingTitle = (TextView) BaseActivity.alertDialog.findViewById(R.id.alert_title);
			final TextView tvPendingMessage = (TextView) BaseActivity.alertDialog.findViewById(R.id.alert_message);
			final Button bTmpBtnOne = (Button) BaseActivity.alertDialog.findViewById(R.id.buttonLeft);
			final Button bTmpBtnTwo = (Button) BaseActivity.alertDialog.findViewById(R.id.buttonRight);
			final Button bTmpBtnSettings = (Button) BaseActivity.alertDialog.findViewById(R.id.buttonSettings);

			final TargetClickListener alertClickListenerOne = BaseActivity.alertDialog.buttonOne;
			final TargetClickListener alertClickListenerTwo = BaseActivity.alertDialog.buttonTwo;

			bTmpBtnSettings.getVisibility();
			final SwishDialog pendingAlert = BaseActivity.createAlertDialog(
					owner,
					tvPendingTitle.getText(),
					tvPendingMessage.getText(),
					BaseActivity.alertDialog.mode,
					BaseActivity.alertDialog.autoDismiss);

			final Button bTmpBtnOneDelayed = (Button) pendingAlert.findViewById(R.id.buttonLeft);
			final Button bTmpBtnTwoDelayed = (Button) pendingAlert.findViewById(R.id.buttonRight);

			// The left button always takes over the old text and listener, and buttonOne keeps the
			// same listener on the new dialog.
			bTmpBtnOneDelayed.setText(bTmpBtnOne.getText());
			bTmpBtnOneDelayed.setOnClickListener(alertClickListenerOne);
			pendingAlert.buttonOne = alertClickListenerOne;

			// The right button is carried over only when the old alert auto-dismisses.
			// createAlertDialog has already cleared the shared alert; the new one holds its flag.
			if (pendingAlert.autoDismiss) {
				bTmpBtnTwoDelayed.setText(bTmpBtnTwo.getText());
				bTmpBtnTwoDelayed.setOnClickListener(alertClickListenerTwo);
				pendingAlert.buttonTwo = alertClickListenerTwo;
			}

			BaseActivity.alertDialog = pendingAlert;

			// Any exception from show or from setting the transparent window background is
			// swallowed, and the new dialog stays in the shared field.
			try {
				BaseActivity.alertDialog.show();
				BaseActivity.alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			catch (Exception e) { }
		}
	}
}
