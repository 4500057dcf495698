/*
 * Collects a number and a nickname for a favorite, typed in or taken from a picked contact, and
 * saves them through FavoritesList. onCreate reads the phone, name and Mode extras and wires both
 * fields to NumpadController helpers and to text watchers that keep the save button's look current
 * through clearState. onResume reloads the stored favorites and attaches the layout listener that
 * onPause removes. A picked contact with one number fills the form at once; with several, its
 * numbers wait in contactMatches for the picker dialog until a choice or a cancel clears them.
 */
package se.welroria.swish.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.utils.payee.NumberTypeRouter;
import se.welroria.swish.utils.payee.SwishNumberFormatter;
import se.welroria.swish.utils.payee.ValidationException;

/**
 * Form for a favorite's number and nickname. Mode "NewFavorite" adds an entry; any other mode is
 * the list index of the entry to replace. The number field uses the custom numpad; the name field
 * uses the soft keyboard with the numpad's first row.
 */
public class AddFavoriteActivity extends BaseActivity {

	private static final String newFavoriteMode = "NewFavorite";
	/**
	 * onActivityResult ignores results for any other request code.
	 */
	private static final int contactPickRequest = 1;
	// Same limit as a payment message
	private static final int maxNicknameLength = 50;

	EditText nameInput;
	EditText numberInput;
	NumpadController nameInputHelper;
	NumpadController numberInputHelper;
	View saveButton;
	View rootView;
	/**
	 * Compared in onRequestPermissionsResult; it starts at 0.
	 */
	int readContactsRequestCode = 0;

	// Numbers of a picked contact with several numbers, shown in the picker dialog
	List contactMatches = null;
	private String contactName = null;

	/**
	 * Either NewFavorite or the list index of the edited entry as text; editedAlias parses it.
	 */
	private String mode;
	/**
	 * Reloaded on every resume; null when nothing is stored, and submitFavorite then shows the
	 * 20/32 error.
	 */
	private FavoritesList favorites;
	private SwishNumberFormatter phoneFormatter;
	private NumberTypeRouter phoneValidator;
	private AddFavoriteKeyboardListener layoutListener;
	/**
	 * Keeps the add in onResume and the remove in onPause paired, so the listener is never
	 * attached twice.
	 */
	private boolean layoutListenerAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phoneFormatter = new SwishNumberFormatter();
		phoneValidator = new NumberTypeRouter();

		setContentView(R.layout.add_favorite);
		rootView = findViewById(R.id.addFavoriteRoot);

		String phone = null;
		String name = null;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			phone = extras.getString("phone");
			name = extras.getString("name");
			mode = extras.getString("Mode");
		}
		// A missing Mode extra means a new favorite.
		if (mode == null)
			mode = newFavoriteMode;

		NavigationBar nav = new NavigationBar(this, true, false, false, false);
		nav.setTitle(getString(newFavoriteMode.equals(mode) ? R.string.payment_new_favorite : R.string.add_favorite_edit_navigation));

		numberInput = (EditText) findViewById(R.id.edtFavoriteNumber);
		nameInput = (EditText) findViewById(R.id.edtFavoriteName);
		// An empty phone extra leaves the number field blank instead of formatting an empty
		// string.
		if (phone != null && phone.length() > 0)
			numberInput.setText(phoneFormatter.format(phone));
		if (name != null)
			nameInput.setText(name);

		// Number first: the numpad's next key moves on to the name
		numberInputHelper = new NumpadController(this, numberInput, true, false, true, true);
		numberInputHelper.extraClickListener = new NumberNextClickListener(this);
		numberInputHelper.returnFocusView = rootView;
		// The name's back key returns to the number
		nameInputHelper = new NumpadController(this, nameInput, (View.OnTouchListener) null);
		nameInputHelper.clearClickListener = new NameBackClickListener(this);
		nameInputHelper.returnFocusView = rootView;
		// AddFavoriteKeyboardListener keeps the soft keyboard away from the field tagged etNumber
		numberInput.setTag("etNumber");

		nameInput.setOnKeyListener(new NameEnterKeyListener(this));
		numberInput.addTextChangedListener(new AddFavoriteNumberTextWatcher(this));
		nameInput.addTextChangedListener(new AddFavoriteNameTextWatcher(this));

		findViewById(R.id.btnFavoriteContacts).setOnClickListener(new ContactsPickClickListener(this));

		saveButton = findViewById(R.id.btnSaveFavorite);
		saveButton.setOnClickListener(new AddFavoriteSubmitClickListener(this));

		layoutListener = new AddFavoriteKeyboardListener(this);
		// Sets the save button's look for the prefilled values, once both fields and the button
		// exist.
		clearState();
	}

	@Override
	protected void onResume() {
		super.onResume();
		String[] stored = MobilePaymentsApp.getInstance().loadStoredFavorite();
		// Loaded on every resume, so a save always checks against the stored list as it is now.
		favorites = stored != null ? new FavoritesList(stored) : null;
		registerReceivers();
		if (!layoutListenerAdded) {
			rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
			layoutListenerAdded = true;
		}
		// onActivityResult runs first, so a contact with several numbers gets its picker here
		if (contactMatches != null)
			showContactPicker();
	}

	@Override
	protected void onPause() {
		if (layoutListenerAdded) {
			rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
			layoutListenerAdded = false;
		}
		super.onPause();
	}

	/**
	 * The save button looks active only when both fields have input.
	 */
	final void clearState() {
		// Spaces and plus signs don't count as number input: "+46 " is ready, "+ " is not.
		boolean ready = numberInput.getText().toString().replace(" ", "").replace("+", "").length() > 0
				&& nameInput.getText().toString().trim().length() > 0;
		saveButton.setBackgroundResource(ready ? R.drawable.new_button_state : R.drawable.new_activation_btn_inactive);
	}

	/**
	 * Hides the numpad and keyboard while the contact's numbers are handled.
	 */
	final void hideNumpads() {
		numberInputHelper.hideNumpad();
		nameInputHelper.hideNumpad();
	}

	/**
	 * Drops the picked contact's numbers, so onResume does not show the picker again, and brings
	 * the save button back.
	 */
	final void clearContactMatches() {
		contactMatches = null;
		contactName = null;
		saveButton.setVisibility(View.VISIBLE);
	}

	/**
	 * A null name leaves the name field as it is.
	 */
	final void fillFields(String number, String name) {
		// A null number empties the field after formatting an empty string.
		numberInput.setText(NumpadController.formatPhoneNumber(number != null ? number : ""));
		if (name != null)
			nameInput.setText(name);
	}

	private void showContactPicker() {
		PhoneNumberAdapter adapter = new PhoneNumberAdapter(this, this, contactMatches);
		// The contact's name is the picker title; the item and cancel listeners work on this
		// activity.
		showListDialog(this, contactName, new FavoriteItemClickListener(this, contactName), adapter, new AddFavoriteCancelListener(this));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// After a grant the picker opens at once; after a denial nothing happens.
		if (requestCode == readContactsRequestCode && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// A failure to start the picker is swallowed and leaves the form unchanged.
			try {
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), contactPickRequest);
			} catch (Exception e) {
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a result for another request leaves the form unchanged.
		if (requestCode != contactPickRequest || resultCode != RESULT_OK || data == null)
			return;
		try {
			ContentResolver cr = getContentResolver();
			Cursor contact = cr.query(data.getData(), null, null, null, null);
			// With no cursor there is no contact to read.
			if (contact == null)
				return;
			String name = null;
			List numbers = new ArrayList();
			// The first contact row that has phone numbers is read
			for (contact.moveToFirst(); !contact.isAfterLast() && numbers.isEmpty(); contact.moveToNext()) {
				// name is overwritten for each row read, so it ends as the name of the row whose
				// numbers were taken.
				name = contact.getString(contact.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
				String contactId = contact.getString(contact.getColumnIndex(ContactsContract.Contacts._ID));
				// A row without phone numbers is skipped; the loop ends after the first row that
				// adds numbers.
				if (Integer.parseInt(contact.getString(contact.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) <= 0)
					continue;
				Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] {contactId}, null);
				for (phones.moveToFirst(); !phones.isAfterLast(); phones.moveToNext()) {
					int type = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
					String customType = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
					// getTypeLabel gives the standard label for the type, or the custom label when
					// the type is custom.
					String label = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(), type, customType);
					numbers.add(new PhoneNumberEntry(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)), label));
				}
				phones.close();
			}
			contact.close();
			// A contact without numbers leaves the form unchanged.
			if (numbers.size() > 1) {
				// Kept until a number is picked or the picker is cancelled
				contactMatches = numbers;
				contactName = name;
				showContactPicker();
			} else if (numbers.size() == 1) {
				fillFields(((PhoneNumberEntry) numbers.get(0)).number, name);
			}
		} catch (Exception e) {
			// An unreadable contact leaves the form unchanged
		}
	}

	/**
	 * Validates the form and saves the favorite through FavoritesList, then closes the screen.
	 * Number errors are 38 (own number), 37 (not a valid number) and 33 (already a favorite);
	 * nickname errors are 34 (too long) and 35 (invalid characters). More than one error gives 36.
	 */
	final void submitFavorite() {
		// Spaces are removed everywhere, so "070 123" and "070123" count as the same number.
		String number = numberInput.getText().toString().trim().replace(" ", "");
		String nickname = nameInput.getText().toString().trim();
		// An empty field leaves the form as it is; the save button looks inactive then.
		if (number.length() == 0 || number.equals("+") || nickname.length() == 0)
			return;
		// Without a loaded list nothing is validated or saved.
		if (favorites == null) {
			errorDialog.setLocalError(20, 32);
			errorDialog.show(this);
			return;
		}
		// The normalized alias is what gets saved and what is compared with the own account and
		// with the edited entry.
		String alias = phoneFormatter.normalize(number, false);

		int numberError = -1;
		// The own account is checked first, so the number is not validated further in that case.
		if (alias.equals(MobilePaymentsApp.getInstance().accountId)) {
			numberError = 38;
		} else {
			try {
				// Throws ValidationException for a number that isn't valid, which gives 37.
				phoneValidator.validate(number);
				// In edit mode the entry may keep its own number: a match counts only when the
				// alias differs from the edited entry's.
				if (favorites.containsAlias(number) && !alias.equals(editedAlias()))
					numberError = 33;
			} catch (ValidationException e) {
				numberError = 37;
			}
		}
		int nameError = -1;
		// Any character outside the listed ranges and code points gives 35; length is checked only
		// when the characters pass, so a 60-character name with a tab gives 35.
		if (nickname.contains("\n") || nickname.contains("\t")
				|| Pattern.compile("[^\\u0020-\\u007E\\u00A0-\\u00FF\\u0160\\u0161\\u20AC\\u017D\\u017E\\u0152\\u0153\\u0178]").matcher(nickname).find())
			nameError = 35;
		else if (nickname.length() > maxNicknameLength)
			nameError = 34;

		// Both kinds of error together give 36; otherwise name errors come before number errors,
		// so a valid number with a 51-character name gives 23/34.
		if (numberError != -1 && nameError != -1) {
			errorDialog.setLocalError(25, 36);
		} else if (nameError == 34) {
			errorDialog.setLocalError(23, 34);
		} else if (nameError == 35) {
			errorDialog.setLocalError(24, 35);
		} else if (numberError == 37) {
			errorDialog.setLocalError(22, 37);
		} else if (numberError != -1) {
			// Own number (38) and an existing favorite (33) share the first value 21.
			errorDialog.setLocalError(21, numberError);
		} else {
			// Edit mode passes the index text from mode on to updateFavorite.
			if (newFavoriteMode.equals(mode))
				favorites.addFavorite(alias, nickname);
			else
				favorites.updateFavorite(alias, nickname, mode);
			// The screen closes only after a save; every error keeps it open with the dialog.
			finish();
			return;
		}
		errorDialog.show(this);
	}

	/**
	 * The alias of the entry being edited, or null in NewFavorite mode or when the index is not in
	 * the list.
	 */
	private String editedAlias() {
		try {
			// Any exception, from parsing mode or from the lookup, gives null.
			return favorites.getFavorite(Integer.parseInt(mode)).value;
		} catch (Exception e) {
			return null;
		}
	}
}
