package se.welroria.swish.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import se.welroria.swish.R;

final class SmsShareClickListener extends TargetClickListener
{
	// the activity we're interested in listening to
	final PaymentToSwishSuccessActivity activity;

	// the phone number associated with the listening activity
	final String phoneNumber;

	// constructor which stores the activity we're interested in
	SmsShareClickListener(PaymentToSwishSuccessActivity activity, String phoneNumber)
	{
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public final void onClick(View v)
	{
		// A null phone number would make this "smsto:null".
		Uri uri = Uri.parse("smsto:" + phoneNumber);
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
		sendIntent.putExtra("sms_body", activity.getString(R.string.PaymentSucceeded_SMSBody));
		// setType clears the smsto: data given to the constructor, so the number reaches the app
		// only through the "address" extra.
		sendIntent.setType("vnd.android-dir/mms-sms");
		sendIntent.putExtra("address", phoneNumber);
		activity.startActivity(sendIntent);
	}
}
