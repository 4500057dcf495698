/*
 * When an entry is tapped, puts its text into the phone field, clears the contact matches, calls
 * reopenShortTimeout, then dismisses and clears the shared alert.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.AdapterView;

final class PhoneNumberItemClickListener extends TargetItemClickListener {

	final BasePaymentActivity screen;

	PhoneNumberItemClickListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		screen.setPhoneText(
				screen.contactPhones.get(position).toString());
		screen.clearContactMatches();
		screen.reopenShortTimeout();

		// Nulling the shared field lets code that checks it, such as the session receiver, see
		// that no alert is up.
		BaseActivity.alertDialog.dismiss();
		BaseActivity.alertDialog = null;
	}
}
