/*
 * Runs whole payments against the back end. A logged-in payer types payees and amounts on the
 * app's own numpad, taps pay, completes the bank-ID step through AppDriver and checks each
 * receipt, then the history that lists the payments. A second test gives the contact picker a
 * contact with two numbers through the small Contacts provider defined here. The package-visible
 * helpers chain as follows: tap fills a field key by key, payAndSign returns the receipt screen,
 * and receipt asserts its texts. screensClosed resets a static counter after each test because the
 * screens it counts are never destroyed here.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

/**
 * J9/J10: the payer David Dahl pays a phone, a business and a charity number from the payment
 * screen, signs with the bank-ID app and lands on the receipt each time (and in his history);
 * J13: a contact with two numbers.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    /**
     * A whole line holding one word and 16 digits in four groups of four; the newlines on both
     * sides stop it from matching inside a longer line.
     */
    private static final Pattern REFERENCE = Pattern.compile("\\n\\S+ \\d{4} \\d{4} \\d{4} \\d{4}\\n");
    /**
     * The full timestamp: a one- or two-digit day, a word, a four-digit year, a comma with
     * optional space, another word, then hh:mm.
     */
    private static final Pattern TIME = Pattern.compile("\\d{1,2} \\S+ \\d{4}, ?\\S+ \\d{2}:\\d{2}");

    /**
     * The receipt and history screens count themselves in the static MobilePaymentsApp.eventCount
     * until onDestroy, which nothing drives here once they finish; a later test would otherwise
     * resume with "screens open" and be sent home.
     */
    @After
    public void screensClosed() {
        MobilePaymentsApp.eventCount = 0;
    }

    @Test
    public void paysPhoneBusinessAndCharityNumbersAndShowsEachReceipt() {
        // Returns the home screen already logged in as the payer.
        final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0702223334");
        // Home takes no tap in the half second after the login settles.
        AppDriver.pause(600);
        home.findViewById(R.id.btnPayments).performClick();
        // next takes the intent that home started, and open builds and shows that activity.
        PaymentActivity pay = AppDriver.open(AppDriver.next(home));

        // Phone payee, typed on the app's numpad.
        tap(pay, R.id.edtPhoneNum, "0703334445");
        // The field formats the number as it is typed.
        assertEquals("070 333 44 45", text(pay, R.id.edtPhoneNum));
        // Typed with a comma; the receipt shows it as "12.50", with a point and two decimals.
        tap(pay, R.id.edtAmount, "12,5");
        ((EditText) pay.findViewById(R.id.edtMessage)).setText("Lunch");
        PaymentToSwishSuccessActivity receipt = payAndSign(pay);
        // The phone payee's receipt shows the name, the number in international form, the amount
        // and the message, each ending a line.
        receipt(receipt, "Eva Ek", "+46 70 333 44 45", "12.50", "Lunch");
        // The SMS button writes to the payee's number.
        receipt.findViewById(R.id.btnSendSMS).performClick();
        // The SMS intent's "address" extra holds the payee's number in the same international
        // form.
        assertEquals("+46 70 333 44 45", shadowOf(receipt).getNextStartedActivity().getStringExtra("address"));

        // New payment: a business number.
        receipt.findViewById(R.id.btnNewPayment).performClick();
        // Each new payment is a new PaymentActivity, built from the intent the receipt started.
        pay = AppDriver.open(AppDriver.next(receipt));
        tap(pay, R.id.edtPhoneNum, "1231234566");
        tap(pay, R.id.edtAmount, "45");
        receipt = payAndSign(pay);
        // A business receipt shows two name lines, the number grouped 3-3-2-2 and the success
        // heading where the message would be.
        receipt(receipt, "Bokhandeln", "Bokhandeln i Solna AB", "123 123 45 66", "45.00", receipt.getString(R.string.success_heading));

        // And a charity number, in its short form.
        receipt.findViewById(R.id.btnNewPayment).performClick();
        pay = AppDriver.open(AppDriver.next(receipt));
        // The seven-digit form of a charity number; the receipt shows it grouped 2-4-1.
        tap(pay, R.id.edtPhoneNum, "9012345");
        tap(pay, R.id.edtAmount, "100");
        receipt = payAndSign(pay);
        receipt(receipt, "Barnhjälpen", "90 1234 5", "100.00", receipt.getString(R.string.success_charity));

        // Done goes home, and the history (after its own bank-ID check) lists all three.
        receipt.findViewById(R.id.btnTransHistory).performClick();
        // Done returns to a new home screen, which again takes no tap for half a second.
        final MobilePaymentsActivity back = AppDriver.open(AppDriver.next(receipt));
        AppDriver.pause(600);
        back.findViewById(R.id.idHandelserHome).performClick();
        // The history asks for its own signature before it opens.
        AppDriver.signBankId(back);
        final String history = AppDriver.screen(AppDriver.open(AppDriver.next(back)));
        System.out.println("== history\n" + history);
        // (?s) lets .* cross lines; the rows must appear newest first, each name followed later by
        // its negative amount.
        assertTrue(history, history.matches("(?s).*Barnhjälpen\n.*-100\\.00\n.*Bokhandeln\n.*-45\\.00\n.*Eva Ek\n.*-12\\.50\n.*"));
    }

    @Test
    public void contactWithTwoNumbersOffersBoth() {
        AppDriver.activateAndLogIn("0702223334");
        // Registers the provider below under the contacts authority, so the app's contact queries
        // and the inserts here reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The first raw contact gets id 1 from the provider's counter.
        final long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        // Both phone rows share the same raw id, so the one contact has two numbers.
        phone(resolver, raw, "Eva Ek", "070-333 44 45", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        phone(resolver, raw, "Eva Ek", "08-123 456 78", ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        final PaymentActivity pay = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));

        // The first tap asks for the contacts permission; once it is granted the picker opens.
        AppDriver.pause(600);
        pay.findViewById(R.id.btnContacts).performClick();
        // The first tap asks for READ_CONTACTS instead of opening the picker.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(pay).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The test grants the permission and delivers the result itself, using the request code
        // the screen asked with.
        pay.onRequestPermissionsResult(shadowOf(pay).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        // Once granted, the screen starts the picker.
        final Intent pick = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The returned URI ends in the raw id, which the provider's query reads as the contact id.
        shadowOf(pay).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, raw)));
        // Runs the posted work so that the number list is showing.
        ShadowLooper.idleMainLooper();

        // A list offers both numbers under the contact's name; the chosen one fills the field.
        final Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list.isShowing());
        assertEquals("Eva Ek", ((TextView) list.findViewById(R.id.alert_title)).getText().toString());
        final ListView rows = list.findViewById(R.id.phoneno_list);
        assertEquals(2, rows.getAdapter().getCount());
        // Builds the view for position 1 from the adapter, the second number inserted.
        final View second = rows.getAdapter().getView(1, null, rows);
        assertEquals("08-123 456 78", ((TextView) second.findViewById(R.id.txtPhoneNo)).getText().toString());
        rows.performItemClick(second, 1, 1);
        // "08-123 456 78" loses its separators and is regrouped 3-3-2-2 as "081 234 56 78".
        assertEquals("081 234 56 78", text(pay, R.id.edtPhoneNum));
        assertTrue(!list.isShowing());
    }

    /**
     * Inserts one phone-kind Data row; the display name goes on each phone row because the
     * provider keeps no separate name table.
     */
    private static void phone(final ContentResolver resolver, final long raw, final String name, final String number,
            final int type) {
        final ContentValues row = new ContentValues();
        row.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        row.put(ContactsContract.Contacts.DISPLAY_NAME, name);
        row.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        row.put(ContactsContract.CommonDataKinds.Phone.TYPE, type);
        resolver.insert(ContactsContract.Data.CONTENT_URI, row);
    }

    /**
     * The device's contacts app, which Robolectric does not have: raw contacts and their phone
     * rows, answered as the contact (by id) and as the phone rows of a contact id.
     */
    public static final class Contacts extends ContentProvider {
        /**
         * Every insert that is not a raw contact, in order; a row's id is its 1-based position.
         */
        private final List<ContentValues> phones = new ArrayList<>();
        /**
         * Counts the raw contacts inserted, so they get the ids 1, 2, and so on.
         */
        private long contacts;

        @Override
        public boolean onCreate() {
            // Returning true marks the provider as loaded.
            return true;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            // Raw contacts get the next counter value as their id; any other insert is kept as a
            // phone row.
            if (uri.getPath().startsWith("/raw_contacts"))
                return ContentUris.withAppendedId(uri, ++contacts);
            phones.add(values);
            return ContentUris.withAppendedId(uri, phones.size());
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args,
                final String order) {
            // A /contacts/<id> URI asks for one contact and always gets exactly one row, even when
            // no phone row matches.
            if (uri.getPath().startsWith("/contacts/")) {
                final String id = uri.getLastPathSegment();
                final MatrixCursor out = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
                int count = 0;
                String name = null;
                // RAW_CONTACT_ID is stored as a long; getAsString turns 1L into "1" so it compares
                // with the path segment.
                for (final ContentValues p : phones)
                    if (p.getAsString(ContactsContract.Data.RAW_CONTACT_ID).equals(id)) {
                        count++;
                        name = p.getAsString(ContactsContract.Contacts.DISPLAY_NAME);
                    }
                // The name comes from the last matching row (null if none), and HAS_PHONE_NUMBER
                // is "1" when any row matched.
                out.addRow(new Object[] {id, name, Integer.toString(count > 0 ? 1 : 0)});
                return out;
            }
            // Any other URI is answered as a phone lookup, with the contact id taken from args[0].
            final MatrixCursor out = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE,
                    ContactsContract.CommonDataKinds.Phone.LABEL});
            for (final ContentValues p : phones)
                if (p.getAsString(ContactsContract.Data.RAW_CONTACT_ID).equals(args[0]))
                    out.addRow(new Object[] {args[0], p.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER),
                            p.getAsInteger(ContactsContract.CommonDataKinds.Phone.TYPE), null});
            return out;
        }

        @Override
        public String getType(final Uri uri) {
            // No MIME types are reported.
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] args) {
            // Nothing is deleted or updated; both report zero rows.
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) {
            return 0;
        }
    }

    static PaymentToSwishSuccessActivity payAndSign(final PaymentActivity pay) {
        // The screen takes no pay tap in the first half second after it resumes.
        AppDriver.pause(600);
        pay.findViewById(R.id.btnPay).performClick();
        // Completes the signing, after which the pay screen starts the receipt.
        AppDriver.signBankId(pay);
        return AppDriver.open(AppDriver.next(pay));
    }

    /** Focuses the field and types the text on the app's numpad. */
    static void tap(final Activity screen, final int field, final String keys) {
        // Focus decides which field the shared numpad writes into.
        screen.findViewById(field).requestFocus();
        final View pad = screen.findViewById(R.id.idNumpadGlobal);
        for (final char c : keys.toCharArray()) {
            final int id;
            switch (c) {
                case '+': id = R.id.textPlusView; break;
                case ',': id = R.id.textCommaView; break;
                // Digits index this array by c - '0'; any character other than '+', ',' or 0-9
                // falls outside the array and throws.
                default: id = new int[] {R.id.text0View, R.id.text1View, R.id.text2View, R.id.text3View,
                        R.id.text4View, R.id.text5View, R.id.text6View, R.id.text7View, R.id.text8View,
                        R.id.text9View}[c - '0'];
            }
            // Keys are looked up inside the numpad view, not the whole screen.
            pad.findViewById(id).performClick();
        }
    }

    static String text(final Activity screen, final int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The receipt shows the payee, the amount and a 16-digit reference in groups of four, with the time. */
    static void receipt(final PaymentToSwishSuccessActivity receipt, final String... texts) {
        final String shown = AppDriver.screen(receipt);
        System.out.println("== receipt\n" + shown);
        for (final String text : texts)
            assertTrue(text + " in\n" + shown, shown.contains(text + "\n"));
        assertTrue(shown, REFERENCE.matcher(shown).find());
        // The timestamp is read from its own view and must match TIME entirely.
        assertTrue(shown, TIME.matcher(text(receipt, R.id.txtTimestamp)).matches());
    }
}
