/*
 * Feeds ErrorDialog either a parsed server answer through setServerError or a table index through
 * setLocalError. It shows the dialog on a bare activity and compares its title, message and
 * right-button text with string resources. server and local build one dialog each; shown displays
 * it, reads the three texts off the latest dialog and dismisses it; texts builds the expected
 * triple in the same shape. Each assertion checks one code-to-text mapping, and the no-network
 * case is read through ShadowAlertDialog instead.
 */
package se.welroria.swish.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

/** The texts the error dialog picks for a code the server answered and for an error the app raised. */
@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {
    /**
     * An empty activity built through setup, used as the dialogs' host and to resolve strings.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The answer goes through MobilePaymentsApp.parseJson, so it must be valid JSON; that call is
     * why the method declares Exception.
     */
    private static ErrorDialog server(final int type, final String answer) throws Exception {
        final ErrorDialog error = new ErrorDialog();
        error.setServerError(type, MobilePaymentsApp.parseJson(answer));
        return error;
    }

    private static ErrorDialog local(final int type, final int index) {
        final ErrorDialog error = new ErrorDialog();
        error.setLocalError(type, index);
        return error;
    }

    /** Shows the error and returns {title, message (empty when hidden), right button or "" when hidden}. */
    private String[] shown(final ErrorDialog error) {
        // The last-dialog time is reset before every show because each assertion expects a fresh
        // dialog on screen.
        ErrorDialog.resetLastDialogTime();
        error.show(activity);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        final TextView message = dialog.findViewById(R.id.alert_message);
        final TextView right = dialog.findViewById(R.id.buttonRight);
        // A hidden message or right button reads as "", which texts matches when right is 0.
        final String[] texts = {
                ((TextView) dialog.findViewById(R.id.alert_title)).getText().toString(),
                message.getVisibility() == View.VISIBLE ? message.getText().toString() : "",
                right.getVisibility() == View.VISIBLE ? right.getText().toString() : "" };
        dialog.dismiss();
        return texts;
    }

    /**
     * right of 0 means no right button is expected; the message is always expected visible.
     */
    private String[] texts(final int title, final int message, final int right) {
        return new String[] { activity.getString(title), activity.getString(message),
                right == 0 ? "" : activity.getString(right) };
    }

    @Test
    public void serverCodeChoosesTitleAndMessage() throws Exception {
        // The code is matched in lower case too, and for a known code the server's own message is
        // ignored.
        assertArrayEquals(texts(R.string.Activate_FailureNotEnrolled_heading, R.string.Activate_FailureNotEnrolled_msg, 0),
                shown(server(2, "{\"result\":\"acmt03\",\"message\":\"ignored\"}")));
        assertArrayEquals(texts(R.string.PaymentFailedPayeeNotEnrolled_heading, R.string.PaymentFailedPayeeNotEnrolled_message, 0),
                shown(server(4, "{\"result\":\"ACMT07\"}")));
        // The same ACMT07 under type 10 instead of 4 uses the generic information title and puts
        // the heading in the message, so the type changes the texts.
        assertArrayEquals(texts(R.string.information, R.string.PaymentFailedPayeeNotEnrolled_heading, 0),
                shown(server(10, "{\"result\":\"ACMT07\"}")));
        // The key "Result" with a capital R is read as well, and downloadLink is copied onto the
        // dialog's field.
        final ErrorDialog update = server(6, "{\"Result\":\"ACMT08\",\"downloadLink\":\"market://details?id=se.welroria.swish\"}");
        assertEquals("market://details?id=se.welroria.swish", update.downloadLink);
        assertArrayEquals(texts(R.string.local_request_failed_language_update, R.string.GeneralStrings_UpdateMan,
                R.string.GeneralStrings_UpdateMan_Btn), shown(update));
        // BANKID is a code the dialog knows, with the bank message under the default payment
        // title.
        assertArrayEquals(texts(R.string.error_payment_default, R.string.str_bank_mess, 0),
                shown(server(4, "{\"result\":\"BANKID\"}")));
        // TIME_TRY_AGAIN is one of the codes that brings a right button, here labelled Close.
        assertArrayEquals(texts(R.string.local_request_failed_total, R.string.str_time_tryagain, R.string.GeneralStrings_Close),
                shown(server(10, "{\"result\":\"TIME_TRY_AGAIN\"}")));
        // A code the app does not know: the server's own message, else the fallback.
        assertArrayEquals(new String[] { activity.getString(R.string.error_payment_default), "Beloppet är för högt", "" },
                shown(server(4, "{\"result\":\"RF07\",\"message\":\" Beloppet är för högt \"}")));
        // With type 0 and no message, both title and message fall back to the app's own defaults.
        assertArrayEquals(texts(R.string.error_super_default, R.string.Root_VerificationFailedFallBackMessage, 0),
                shown(server(0, "{\"result\":\"RF07\"}")));
        // A result of 200 leaves the dialog inactive, so there is nothing to show.
        assertFalse(server(1, "{\"result\":\"200\"}").active);
    }

    @Test
    public void localErrorChoosesTheTableTexts() {
        // Two indices are set before show; the texts checked are the type-0 request-failed ones.
        final ErrorDialog failed = local(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
        failed.setLocalError(0, ErrorDialog.ERROR_CLIENT_BANK_ID);
        assertArrayEquals(texts(R.string.local_request_failed_total, R.string.local_request_failed_total_message, 0),
                shown(failed));
        // The same index under type 5 gives the step-2 texts, so the type selects the row of the
        // table.
        assertArrayEquals(texts(R.string.local_payment_step_2, R.string.local_payment_step_2_message, 0),
                shown(local(5, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED)));
        // Type 8 has no title of its own for this index and takes the general default title.
        assertArrayEquals(texts(R.string.error_super_default, R.string.local_request_failed_language_activate_message, 0),
                shown(local(8, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED)));
        // Slots without a title of their own, and indices past the table, read as "bad state".
        assertArrayEquals(texts(R.string.local_bad_state, R.string.favorite_alias_exists_message, 0),
                shown(local(0, ErrorDialog.ERROR_SKIP_THIS_FAVORITE)));
        // Index 45 lies past the table and reads as bad state.
        assertArrayEquals(texts(R.string.local_bad_state, R.string.local_bad_state_message, 0), shown(local(0, 45)));

        // The no-network case shows a standard AlertDialog rather than the custom layout, so its
        // title and message come from the shadow, not from view ids.
        ErrorDialog.resetLastDialogTime();
        local(1, ErrorDialog.ERROR_CLIENT_NO_NETWORK).show(activity);
        final ShadowAlertDialog noNetwork = org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(activity.getString(R.string.local_no_network), noNetwork.getTitle().toString());
        assertEquals(activity.getString(R.string.local_no_network_message), noNetwork.getMessage().toString());
    }
}
