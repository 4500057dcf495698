/*
 * List adapter that shows each of a contact's phone entries as a row with its number and type.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import se.welroria.swish.R;

final class PaymentPhoneNumberAdapter extends ArrayAdapter{

	final BasePaymentActivity screen;

	PaymentPhoneNumberAdapter(
			final BasePaymentActivity screen,
			final Context context,
			final List<PhoneNumberEntry> phoneData) {
		// The row count comes from phoneData, while getView fills the row text from
		// screen.contactPhones at the same position.
		super(
				context,
				R.layout.phoneno_rowlayout,
				R.id.txtPhoneNo,
				phoneData);
		this.screen = screen;
	}

	@Override
	public View getView(
			int position,
			View convertView,
			ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) screen.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row from phoneno_rowlayout; convertView is not consulted.
		final View rowView = inflater.inflate(
				R.layout.phoneno_rowlayout,
				parent,
				false);
		final TextView txtPhoneNo = (TextView) rowView.findViewById(R.id.txtPhoneNo);
		txtPhoneNo.setText(((PhoneNumberEntry) screen.contactPhones.get(position)).number);

		final TextView txtPhoneType = (TextView) rowView.findViewById(R.id.txtPhoneType);
		txtPhoneType.setText(((PhoneNumberEntry) screen.contactPhones.get(position)).type);

		return rowView;
	}
}
