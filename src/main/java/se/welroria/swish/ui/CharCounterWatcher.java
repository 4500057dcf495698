/*
 * Shows the live length of the watched text on the screen's charCounter as a count out of 50. The
 * count is red above 50 and uses the normal text colour otherwise.
 */
package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

final class CharCounterWatcher implements TextWatcher{

	final BasePaymentActivity screen;

	CharCounterWatcher(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void beforeTextChanged(
			final CharSequence s,
			final int start,
			final int count,
			final int after) {}

	@Override
	public void onTextChanged(
			final CharSequence s,
			final int start,
			final int before,
			final int count) {
		// A null sequence counts as empty, so the counter shows 0/50.
		String str = "";

		if (s != null) {
			str = s.toString();
		}

		screen.charCounter.setText(
				str.length() + "/50");
		// Exactly 50 characters stays in the normal colour; 51 shows 51/50 in red.
		if (str.length() > 50) {
			screen.charCounter.setTextColor(
					MobilePaymentsApp.getAppContext().getResources().getColor(R.color.txtRed));
		}
		else {
			screen.charCounter.setTextColor(
					MobilePaymentsApp.getAppContext().getResources().getColor(R.color.new_third_text_color));
		}
	}

	@Override
	public void afterTextChanged(
			final Editable e) {}

}
