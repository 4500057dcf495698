package se.welroria.swish.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

final class ContactsPickClickListener extends TargetClickListener {
	final AddFavoriteActivity activity;

    ContactsPickClickListener(AddFavoriteActivity activity) {

		super();
		this.activity = activity;
	}

	/**
	 * Invoked in response to the user clicking the view.
	 *
	 * @param view the view that was clicked by the user
	 */
	@Override
	public final void onClick(View view) {
		// Without READ_CONTACTS, only the permission request is made, using
		// activity.readContactsRequestCode. The picker opens on a later tap.
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
			/* ask for the contacts permission at runtime */
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, activity.readContactsRequestCode);
		} else {
			try {
				// Request code 1 identifies the pick result. A failure to start the picker is
				// ignored.
				activity.startActivityForResult(
						new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
			} catch (Exception e) {
				/* do nothing */
			}
		}
	}
}
