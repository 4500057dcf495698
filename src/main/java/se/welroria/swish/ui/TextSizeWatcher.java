/*
 * After each edit, sizes the message field's text by its content and the screen height, then
 * updates the pay button.
 */
package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;

final class TextSizeWatcher implements TextWatcher {

	final BasePaymentActivity screen;

	TextSizeWatcher(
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
			final int count) {}

	@Override
	public void afterTextChanged(
			final Editable e) {
		if (e.toString().length() > 0) {
			// Non-empty text is 24sp on screens under 600dp high and 29sp otherwise, so exactly
			// 600dp gets 29sp.
			if (BaseActivity.screenHeightDp < 600) {
				screen.messageField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			} else {
				screen.messageField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 29);
			}
		}
		else {
			// Empty text goes back to 36.5sp and the hint is cleared.
			screen.messageField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.5f);
			screen.messageField.setHint("");
		}

		screen.updatePayButton();
	}
}
