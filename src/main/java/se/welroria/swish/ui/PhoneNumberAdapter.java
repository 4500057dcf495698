package se.welroria.swish.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import se.welroria.swish.R;

/**
 * Rows showing a number and its type. They are read from activity.contactMatches, not from the
 * list passed to super.
 */
final class PhoneNumberAdapter extends ArrayAdapter {
	final AddFavoriteActivity activity;

	PhoneNumberAdapter(AddFavoriteActivity activity, Context context, List list) {
		super(context, R.layout.phoneno_rowlayout, R.id.txtPhoneNo, list);
		this.activity = activity;
	}

	/**
	 * Get a View that displays the data at the specified position in the data set.
	 *
	 * @param position the position of the item within the adapter's data set of the item whose view we want
	 * @param convertView the old view to reuse, if possible
	 * @param viewGroup the parent that this view will eventually be attached to
	 * @return a View corresponding to the data at the specified position
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup viewGroup) {
		// Each call inflates a fresh row and ignores convertView. position must be valid in
		// contactMatches, which has to stay in step with the adapter's list.
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.phoneno_rowlayout, viewGroup, false);
		TextView txtPhoneNo = (TextView) rowView.findViewById(R.id.txtPhoneNo);
		txtPhoneNo.setText(((PhoneNumberEntry) activity.contactMatches.get(position)).number);
		TextView txtPhoneType = (TextView) rowView.findViewById(R.id.txtPhoneType);
		txtPhoneType.setText(((PhoneNumberEntry) activity.contactMatches.get(position)).type);
		return rowView;
	}
}
