/*
 * Drives the payment form with Robolectric, with a logged-in payer. It checks which refusal dialog
 * each mix of payee, amount and message brings up, and that a refusal starts no request and no
 * activity. It also checks that a refusal from the server leaves the form usable, and how a pasted
 * number or amount is taken back or reformatted. Every local check goes through submit, which
 * fills the three fields, waits past the form's tap guard, taps pay, asserts nothing was sent,
 * then returns the dialog's message and closes the dialog. openPaymentScreen logs in with OWN
 * before each test, so OWN is the payer's own number throughout.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.AppDriver;
import se.welroria.swish.R;

/**
 * The payment form's checks (BasePaymentActivity.startPayment): each refused form shows its
 * dialog and sends nothing. The payer is David Dahl (46702223334).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFormTest {
    /**
     * A well-formed payee other than the payer, so refusals that use it come from the amount or
     * the message alone.
     */
    private static final String EVA = "0703334445";
    /**
     * The number logged in before each test; used as a payee it brings up the same-phone dialog.
     */
    private static final String OWN = "0702223334";
    /**
     * Exactly 50 characters, treated here as the longest message accepted, so LONG + "1" (51
     * characters) is refused.
     */
    private static final String LONG = "12345678901234567890123456789012345678901234567890";

    /**
     * A fresh screen is opened before each test, so no field text carries over between tests.
     */
    private PaymentActivity pay;

    @Before
    public void openPaymentScreen() {
        // Logs in first so the payment screen opens for OWN, and the same-phone check compares
        // against it.
        AppDriver.activateAndLogIn(OWN);
        pay = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
    }

    @Test
    public void refusedFormsShowTheirDialogAndSendNothing() {
        // An empty amount leaves the pay button inactive: the tap does nothing.
        assertNull(submit(EVA, "", ""));
        // A lone comma counts as no amount, like the empty field: no dialog at all.
        assertNull(submit(EVA, ",", ""));
        // "0" is a complete amount but below the minimum of 1, so it reaches the invalid-amount
        // dialog.
        assertEquals(message(R.string.local_invalid_amount_message), submit(EVA, "0", ""));
        assertEquals(message(R.string.local_same_phone_message), submit(OWN, "10", ""));
        // The own number in international form with spaces is still recognised as the payer's own:
        // "+46 70 222 33 34" and "0702223334" are refused alike.
        assertEquals(message(R.string.local_same_phone_message), submit("+46 70 222 33 34", "10", ""));
        // The test expects this nine-digit number to get the too-long dialog rather than the
        // format one.
        assertEquals(message(R.string.local_phone_too_long_message), submit("123123456", "10", ""));
        // 51 characters, one over LONG.
        assertEquals(message(R.string.local_long_message_message), submit(EVA, "10", LONG + "1"));
    }

    @Test
    public void amountMessageAndPayeeRulesPickTheDialog() {
        // Amounts: at least 1, one or two decimals after a separator, up to 12 integer digits.
        // A valid amount with the user's own number shows only the number's dialog.
        final String same = message(R.string.local_same_phone_message);
        // When more than one rule fails, the form shows this combined dialog instead of any single
        // one.
        final String several = message(R.string.local_multi_pay_error_message);
        // A 50-character message passes, so only the own number is refused.
        assertEquals(same, submit(OWN, "1", LONG));
        // Latin-1 letters plus Œ œ Š š Ž ž Ÿ € pass the message check.
        assertEquals(same, submit(OWN, "12,5", "Tack för maten! Œ œ Š š Ž ž Ÿ €"));
        // Twelve integer digits with two decimals is the largest amount form accepted.
        assertEquals(same, submit(OWN, "123456789012,99", ""));
        // 0,99 is below 1 and the payee is the payer's own: two failures, so the combined dialog.
        assertEquals(several, submit(OWN, "0,99", ""));
        // A separator with no decimals after it is an invalid amount; together with the own number
        // this also gives the combined dialog.
        assertEquals(several, submit(OWN, "12,", ""));
        // With a valid payee the same 0,99 gets only the amount dialog, which shows that the case
        // above is the combination.
        assertEquals(message(R.string.local_invalid_amount_message), submit(EVA, "0,99", ""));
        // Messages: printable Latin-1 and a few more; no tab, no newline.
        assertEquals(message(R.string.local_invalid_char_message), submit(EVA, "10", "Tack\tså mycket"));
        assertEquals(message(R.string.local_invalid_char_message), submit(EVA, "10", "Tack\nså mycket"));
        // ę lies outside Latin-1 and the few extra characters, so the message is refused.
        assertEquals(message(R.string.local_invalid_char_message), submit(EVA, "10", "Dziękuję"));
        // An amount of 0 and a 51-character message fail together.
        assertEquals(several, submit(EVA, "0", LONG + "1"));
        // Payees: phone format, business check digit, business and charity lengths.
        assertEquals(message(R.string.local_phone_format_message), submit("0701234", "10", ""));
        // The test expects this ten-digit number to fail the business check digit.
        assertEquals(message(R.string.local_phone_faulty_message), submit("1231234567", "10", ""));
        // The test expects this eight-digit number starting 90 to get the too-long dialog; the
        // seven-digit 9012345 is paid in PaymentTest.
        assertEquals(message(R.string.local_phone_too_long_message), submit("90123456", "10", ""));
        // A bad format and a zero amount together give the combined dialog.
        assertEquals(several, submit("0701234", "0", ""));
    }

    @Test
    public void payeeNotEnrolledIsRefusedByTheServerBeforeTheBankIdStep() {
        // A well-formed number that the back end does not know: P1 answers ACMT07.
        ((EditText) pay.findViewById(R.id.edtPhoneNum)).setText("0704445550");
        ((EditText) pay.findViewById(R.id.edtAmount)).setText("10");
        // 600 ms clears the form's half-second tap guard.
        AppDriver.pause(600);
        pay.findViewById(R.id.btnPay).performClick();
        // This refusal comes back from the server after the request is made, not at once like the
        // local checks, so the test polls until a dialog is showing.
        AppDriver.until("the server's refusal", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message(R.string.PaymentFailedPayeeNotEnrolled_message),
                ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString());
        // Refused before signing: no hand-over to the bank-ID app was started.
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The spinner is hidden again and the payee field is enabled, so the form can be used at
        // once.
        assertEquals(View.GONE, pay.findViewById(R.id.progressRotate).getVisibility());
        assertTrue(pay.findViewById(R.id.edtPhoneNum).isEnabled());
        // Closing it leaves the user logged in on the form.
        dialog.findViewById(R.id.buttonLeft).performClick();
        // Runs the work queued by the dismissal before the login state is read.
        ShadowLooper.idleMainLooper();
        assertTrue(BaseActivity.isLoggedIn());
        assertNull(shadowOf(pay).getNextStartedActivity());
    }

    @Test
    public void aRefusedPasteIsTakenBackAndTheNextOneFormattedOnAKeypadShrunkOnce() {
        // Over 20 digits for a number, or over 12 integer digits for an amount, is taken back.
        final EditText phone = pay.findViewById(R.id.edtPhoneNum);
        // 24 digits is over the 20-digit limit, so the whole paste is removed, not cut short.
        phone.setText("070123456789012345678901");
        assertEquals("", phone.getText().toString());
        phone.setText("0701234567");
        // An accepted number is regrouped as 3-3-2-2 digits.
        assertEquals("070 123 45 67", phone.getText().toString());
        final EditText amount = pay.findViewById(R.id.edtAmount);
        // Thirteen integer digits, one over the limit of 12, so the paste is taken back.
        amount.setText("1234567890123");
        assertEquals("", amount.getText().toString());
        amount.setText("1 000");
        // Spaces are removed from a pasted amount.
        assertEquals("1000", amount.getText().toString());

        // Three fields share the keypad of this small screen; its keys lose a quarter of their
        // padding once.
        final int padding = LayoutInflater.from(pay).inflate(R.layout.numpad, null).findViewById(R.id.text1View).getPaddingTop();
        // Integer arithmetic: a padding of 20 gives 20 - 5 = 15; a second shrink would give 15 - 3
        // = 12, so an exact match also shows it ran once.
        assertEquals(padding - padding / 4, pay.findViewById(R.id.text1View).getPaddingTop());
    }

    /** Fills the form, taps pay and returns the dialog's message (null for none), then closes it. */
    private String submit(final String phone, final String amount, final String text) {
        ((EditText) pay.findViewById(R.id.edtPhoneNum)).setText(phone);
        ((EditText) pay.findViewById(R.id.edtAmount)).setText(amount);
        ((EditText) pay.findViewById(R.id.edtMessage)).setText(text);
        // The form takes no tap within half a second of the last refusal.
        AppDriver.pause(600);
        pay.findViewById(R.id.btnPay).performClick();
        // Runs the click's posted work, such as showing the dialog, before the checks.
        ShadowLooper.idleMainLooper();
        // Nothing is sent: no request under way, no hand-over to the bank-ID app.
        assertEquals(View.GONE, pay.findViewById(R.id.progressRotate).getVisibility());
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The latest dialog may be one closed by an earlier call, so isShowing decides whether
        // this tap brought up a dialog.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing())
            return null;
        final String shown = ((TextView) dialog.findViewById(R.id.alert_message)).getText().toString();
        // Closes the dialog so that the next call starts with none showing.
        dialog.findViewById(R.id.buttonLeft).performClick();
        return shown;
    }

    /**
     * Resolved through the activity so the expected text is in the same language as the dialogs.
     */
    private String message(final int id) {
        return pay.getString(id);
    }
}
