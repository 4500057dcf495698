/*
 * Checks the about page's address and that the help screens of the payment, history and favorites
 * screens fold an answer out when its question is tapped, with only one answer open at a time.
 * tapQuestion clicks, advances the main looper past the 250 ms animation and measures the answer,
 * and assertFoldsOut builds on it to check the folded and unfolded states. setUp resets the
 * statics that remember which answer is open, since a value left by an earlier test would start a
 * screen unfolded.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

/** The about page and the help screens of payment, history and favorites, whose answers fold out. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    @Before
    public void setUp() {
        // Shares HomeTest's reset of session flags and leftover dialogs.
        HomeTest.freshProcess();
        // A new process has no help answer open.
        PaymentHelpActivity.selectedIndex = -1;
        TransactionsHelpActivity.lastIndex = -1;
        FavoritesHelpActivity.selectedIndex = -1;
    }

    /** Taps the question and lets its 250 ms animation run; returns the answer's height. */
    static int tapQuestion(Activity help, int question, int answer) {
        help.findViewById(question).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // A height of 0 means the answer is folded in.
        return help.findViewById(answer).getHeight();
    }

    static void assertFoldsOut(Activity help, int question, int answer) {
        assertEquals(0, help.findViewById(answer).getHeight());
        assertTrue(tapQuestion(help, question, answer) > 0);
        // The open indicator lives inside the question's own view, so it is looked up there.
        assertEquals(View.VISIBLE, help.findViewById(question).findViewById(R.id.imgExpandIndicatorOpened).getVisibility());
    }

    @Test
    public void helpScreensOpenAndFoldOutTheirAnswers() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        AppDriver.pause(600);
        home.findViewById(R.id.btnHelp).performClick();
        Activity about = AppDriver.open(shadowOf(home).getNextStartedActivity());
        String page = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        // Only the prefix and suffix are checked; the page address is passed as the message so a
        // failure shows it.
        assertTrue(page, page.startsWith("https://www.payments.example/") && page.endsWith("/active-user/?sv"));

        home.findViewById(R.id.btnPayments).performClick();
        Activity pay = AppDriver.open(shadowOf(home).getNextStartedActivity());
        // The payment screen takes taps 1.5 s after it opened.
        AppDriver.pause(1600);
        pay.findViewById(R.id.btnBarHelp).performClick();
        Activity paymentHelp = AppDriver.open(shadowOf(pay).getNextStartedActivity());
        assertFoldsOut(paymentHelp, R.id.PCH_Q1, R.id.PCH_A1);
        // One answer is open at a time, and a second tap folds it in.
        assertFoldsOut(paymentHelp, R.id.PCH_Q2, R.id.PCH_A2);
        // Opening the second answer folded the first one.
        assertEquals(0, paymentHelp.findViewById(R.id.PCH_A1).getHeight());
        assertEquals(0, tapQuestion(paymentHelp, R.id.PCH_Q2, R.id.PCH_A2));

        home.findViewById(R.id.idHandelserHome).performClick();
        // The history needs a bank-ID signing before it opens.
        AppDriver.signBankId(home);
        TransactionsActivity transactions = AppDriver.open(AppDriver.next(home));
        transactions.findViewById(R.id.btnBarHelp).performClick();
        assertFoldsOut(AppDriver.open(shadowOf(transactions).getNextStartedActivity()), R.id.TCH_Q0, R.id.TCH_A0);

        // The favorites item refuses to open until favorites are stored, so the test waits for the
        // first load.
        AppDriver.until("the favorites", () -> MobilePaymentsApp.getInstance().loadStoredFavorite() != null);
        FavoritesActivity favorites = AppDriver.open(MainMenuTest.tap(home, R.id.idFavoriter));
        favorites.findViewById(R.id.btnBarHelp).performClick();
        assertFoldsOut(AppDriver.open(shadowOf(favorites).getNextStartedActivity()), R.id.FCH_Q0, R.id.FCH_A0);
    }
}
