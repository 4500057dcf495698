/*
 * Copies a chosen favorite into the payment form. Checking a radio button fills the phone field
 * with that button's number, looked up in favoriteButtons and formatted, and sets matchedFavorite.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import se.welroria.swish.R;
import se.welroria.swish.widget.TruncatingRadioButton;

final class PaymentRadioListener implements RadioGroup.OnCheckedChangeListener {
    final BasePaymentActivity activity;

    PaymentRadioListener(BasePaymentActivity activity) {
        this.activity = activity;
    }

    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        TruncatingRadioButton button = (TruncatingRadioButton) activity.findViewById(checkedId);
        // An id that matches no view gives null, and nothing changes.
        if (button != null) {
            if (button.isChecked()) {
                activity.phoneField.setText(activity.phoneFormatter.format((String) activity.favoriteButtons.get(button)));
                activity.matchedFavorite = true;
            } else if (activity.matchedFavorite) {
                activity.phoneField.setText("");
                activity.phoneField.clearFocus();
                activity.phoneField.setHint(activity.getString(R.string.new_payment_phone));
                TextView hint = (TextView) activity.findViewById(R.id.idHint1);
                if (hint != null && hint.getVisibility() == View.VISIBLE) {
                    hint.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
