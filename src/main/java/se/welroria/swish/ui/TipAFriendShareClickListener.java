package se.welroria.swish.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import se.welroria.swish.R;

final class TipAFriendShareClickListener extends TargetClickListener
{
	// the activity we're interested in listening to
	final TipAFriendActivity activity;

	// constructor which stores the activity we're interested in
	TipAFriendShareClickListener(TipAFriendActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View view)
	{
		// Create the SMS intent, add the message, and send.
		Uri smsUri = Uri.parse("smsto:");
		// smsto: carries no number, so no recipient is prefilled; only the body is.
		Intent smsIntent = new Intent(Intent.ACTION_VIEW, smsUri);
		smsIntent.putExtra("sms_body",
				activity.getString(R.string.TipAFriend_TipSMSMessage));
		// setType also clears the smsto: data set on the intent above.
		smsIntent.setType("vnd.android-dir/mms-sms");    // Needed on some
															// devices
		activity.startActivity(smsIntent);
	}
}
