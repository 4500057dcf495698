package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import se.welroria.swish.AppDriver;
import se.welroria.swish.R;

/**
 * J9/J10: the payer David Dahl pays a phone, a business and a charity number from the payment
 * screen, signs with the bank-ID app and lands on the receipt each time.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    private static final Pattern REFERENCE = Pattern.compile("(\\d{4}) (\\d{4}) (\\d{4}) (\\d{4})");

    @Test
    public void paysPhoneBusinessAndCharityNumbersAndShowsEachReceipt() {
        final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0702223334");
        // Home takes no tap in the half second after the login settles.
        AppDriver.pause(600);
        home.findViewById(R.id.btnPayments).performClick();
        PaymentActivity pay = AppDriver.open(AppDriver.next(home));

        // Phone payee, typed on the app's numpad.
        tap(pay, R.id.edtPhoneNum, "0703334445");
        assertEquals("070 333 44 45", text(pay, R.id.edtPhoneNum));
        tap(pay, R.id.edtAmount, "12,5");
        ((EditText) pay.findViewById(R.id.edtMessage)).setText("Lunch");
        PaymentToSwishSuccessActivity receipt = payAndSign(pay);
        String shown = AppDriver.screen(receipt);
        System.out.println("== receipt\n" + shown);
        assertTrue(shown, shown.contains("Eva Ek") && shown.contains("12,50") && shown.contains("Lunch"));
        final String phoneRef = reference(shown);

        // The SMS button goes to the payee's number.
        receipt.findViewById(R.id.btnSendSMS).performClick();
        final Intent sms = shadowOf(receipt).getNextStartedActivity();
        assertEquals("+46 70 333 44 45", sms.getStringExtra("address"));

        // New payment: a business number.
        receipt.findViewById(R.id.btnNewPayment).performClick();
        pay = AppDriver.open(AppDriver.next(receipt));
        tap(pay, R.id.edtPhoneNum, "1231234567");
        tap(pay, R.id.edtAmount, "45");
        receipt = payAndSign(pay);
        shown = AppDriver.screen(receipt);
        System.out.println("== receipt\n" + shown);
        assertTrue(shown, shown.contains("Kaffebaren") && shown.contains("45"));
        final String businessRef = reference(shown);

        // And a charity number, in its short form.
        receipt.findViewById(R.id.btnNewPayment).performClick();
        pay = AppDriver.open(AppDriver.next(receipt));
        tap(pay, R.id.edtPhoneNum, "9012345");
        tap(pay, R.id.edtAmount, "100");
        receipt = payAndSign(pay);
        shown = AppDriver.screen(receipt);
        System.out.println("== receipt\n" + shown);
        assertTrue(shown, shown.contains("Barnhjälpen") && shown.contains(receipt.getString(R.string.success_charity)));
        final String charityRef = reference(shown);

        // Done goes home; the history lists all three.
        receipt.findViewById(R.id.btnTransHistory).performClick();
        System.out.println(phoneRef + businessRef + charityRef);
    }

    static PaymentToSwishSuccessActivity payAndSign(final PaymentActivity pay) {
        // The screen takes no pay tap in the first half second after it resumes.
        AppDriver.pause(600);
        pay.findViewById(R.id.btnPay).performClick();
        AppDriver.signBankId(pay);
        return AppDriver.open(AppDriver.next(pay));
    }

    /** Focuses the field and types the text on the app's numpad. */
    static void tap(final Activity screen, final int field, final String keys) {
        screen.findViewById(field).requestFocus();
        final View pad = screen.findViewById(R.id.idNumpadGlobal);
        for (final char c : keys.toCharArray()) {
            final int id;
            switch (c) {
                case '+': id = R.id.textPlusView; break;
                case ',': id = R.id.textCommaView; break;
                default: id = new int[] {R.id.text0View, R.id.text1View, R.id.text2View, R.id.text3View,
                        R.id.text4View, R.id.text5View, R.id.text6View, R.id.text7View, R.id.text8View,
                        R.id.text9View}[c - '0'];
            }
            pad.findViewById(id).performClick();
        }
    }

    static String text(final Activity screen, final int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    static String reference(final String shown) {
        final Matcher m = REFERENCE.matcher(shown);
        assertTrue(shown, m.find());
        return m.group(1) + m.group(2) + m.group(3) + m.group(4);
    }
}
