/*
 * Opens the system contact picker for the payment screen, first asking for READ_CONTACTS when it
 * is not granted.
 */
package se.welroria.swish.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

final class ContactPickerClickListener extends TargetClickListener {

	final BasePaymentActivity owner;

	ContactPickerClickListener(
			final BasePaymentActivity parent) {
		super();
		owner = parent;
	}

	@Override
	public void onClick(View view) {
		// This is the same gate the screen's other buttons use: the click counts only when
		// lastActivityTime is unset or at least sessionTimeoutMillis old.
		if (owner.lastActivityTime <= 0
				|| System.currentTimeMillis() - owner.lastActivityTime >= owner.sessionTimeoutMillis) {
			if (ContextCompat.checkSelfPermission(
					owner,
					Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
				// In this branch the picker is not opened; the click only requests the permission,
				// using the screen's permissionRequestCode.
				ActivityCompat.requestPermissions(
						owner,
						new String[] {Manifest.permission.READ_CONTACTS},
						owner.permissionRequestCode);
			}
			else {
				// Request code 1 marks the picker's result, and any failure to start the picker is
				// swallowed.
				try {
					owner.startActivityForResult(
							new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
							1);
				}
				catch (Exception e) { }
			}
		}
	}
}
