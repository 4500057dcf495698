/*
 * Checks that the home screen's buttons start the right screens and that the history waits for a
 * bank-ID hand-over, during which other buttons are ignored. freshProcess resets the static
 * session flags and dialog state that an earlier test could leave behind; the other test classes
 * call it too. screenOf reduces a started intent to its short class name for comparison.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.ErrorDialog;

/** The home screen's buttons: pay, history (after the bank-ID hand-over) and help. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** A new process starts logged out with no dialog up; these statics outlive earlier tests. */
    public static void freshProcess() {
        MobilePaymentsApp.setBaseAppContext(RuntimeEnvironment.getApplication());
        BaseActivity.loggedIn = false;
        BaseActivity.requestInProgress = false;
        BaseActivity.pendingLogout = false;
        MobilePaymentsApp.eventCount = 0;
        // Dialogs from an earlier test are closed, and the dialog clock is reset, because a dialog
        // shown within 5 s of the previous one is dropped.
        BaseActivity.dismissAlert();
        BaseActivity.dismissProgressDialog(false);
        BaseActivity.errorDialog.reset();
        ErrorDialog.resetLastDialogTime();
    }

    static String screenOf(Intent intent) {
        // Gives the class name relative to the package, such as ".ui.PaymentActivity"; a null
        // intent yields null, so the assertion reports it instead of throwing.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    @Before
    public void setUp() {
        freshProcess();
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        // The screen takes no tap in the first half second after it resumed.
        AppDriver.pause(600);
        home.findViewById(R.id.btnPayments).performClick();
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(".ui.PaymentActivity", screenOf(pay));
        // The payment screen is told it was opened from home.
        assertTrue(pay.getBooleanExtra("from_home", false));
        home.findViewById(R.id.txtPay).performClick();
        assertEquals(".ui.PaymentActivity", screenOf(shadowOf(home).getNextStartedActivity()));
        home.findViewById(R.id.btnHelp).performClick();
        assertEquals(".ui.AboutActivity", screenOf(shadowOf(home).getNextStartedActivity()));

        // The history asks for the bank-ID first; while it loads, the other buttons do nothing.
        home.findViewById(R.id.idHandelserHome).performClick();
        Intent[] handOver = new Intent[1];
        // The hand-over is started from the background, so the test waits for it rather than
        // reading it right after the click.
        AppDriver.until("the hand-over to the bank-ID app",
                () -> (handOver[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals("com.bankid.bus", handOver[0].getPackage());
        home.findViewById(R.id.btnPayments).performClick();
        home.findViewById(R.id.btnHelp).performClick();
        home.findViewById(R.id.btnTip).performClick();
        // None of the three taps started anything while the history was loading.
        assertNull(shadowOf(home).getNextStartedActivity());
        // Delivers a successful result from the bank-ID app, which lets the history open.
        shadowOf(home).receiveResult(handOver[0], Activity.RESULT_OK, null);
        Intent history = AppDriver.next(home);
        assertEquals(".ui.TransactionsActivity", screenOf(history));
        assertEquals("ALL", history.getStringExtra("transMode"));
        AppDriver.open(history);
    }
}
