/*
 * Walks the app's activation and login flows through real activities under Robolectric. AppDriver
 * is set up before each test with a backend and bank-ID app, and its helpers open the next started
 * activity, wait with until, pause and sign. BaseActivity keeps login, request and dialog state in
 * statics that outlive a test, so setUp resets them and the After method expires the session. The
 * tests cover the first activation through the intro, a restart that keeps the stored activation,
 * malformed and unknown numbers, the session length from the config answer, an installation the
 * back end no longer knows, and a session that runs out.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.welroria.swish.AppDriver.next;
import static se.welroria.swish.AppDriver.open;
import static se.welroria.swish.AppDriver.pause;
import static se.welroria.swish.AppDriver.screen;
import static se.welroria.swish.AppDriver.signBankId;
import static se.welroria.swish.AppDriver.until;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.ErrorDialog;

/**
 * Jobs J2-J6 and J17: from nothing activated through the intro, "about activation", the activation
 * screen and the bank-ID hand-over to the home screen, logged in; the next start, wrong and unknown
 * numbers, and the end of the session. People: 46709876543 Cecilia, 46706667778 Hugo.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private MobilePaymentsApp app;

    @After
    public void stopSessionTimer() {
        // Runs after every test, so no test leaves a session for the next; app is set in setUp and
        // never null here.
        app.expireSession();
    }

    @Before
    public void setUp() {
        app = (MobilePaymentsApp) RuntimeEnvironment.getApplication();
        // Static code in the app then reads the same application object that this test drives.
        MobilePaymentsApp.setBaseAppContext(app);
        // A new process starts logged out with no dialog shown; these statics outlive earlier tests.
        BaseActivity.loggedIn = false;
        BaseActivity.requestInProgress = false;
        BaseActivity.pendingLogout = false;
        BaseActivity.dismissAlert();
        BaseActivity.dismissProgressDialog(false);
        BaseActivity.errorDialog.reset();
        ErrorDialog.resetLastDialogTime();
        // The backend and the bank-ID app are in place before any screen is opened.
        AppDriver.backend();
        AppDriver.installBankId();
    }

    /** Taps the number on the screen's own numpad. */
    private static void type(final Activity screen, final String number) {
        // The ids are listed in digit order, so keys[c - '0'] maps '7' to text7View; only digits
        // and '+' have a key.
        final int[] keys = {R.id.text0View, R.id.text1View, R.id.text2View, R.id.text3View, R.id.text4View,
                R.id.text5View, R.id.text6View, R.id.text7View, R.id.text8View, R.id.text9View};
        for (final char c : number.toCharArray())
            screen.findViewById(c == '+' ? R.id.textPlusView : keys[c - '0']).performClick();
    }

    private static void swipeLeft(final StartActivity intro) {
        // Down at x 600 and up at x 100, 50 ms later on the same row, is a leftward swipe of 500
        // pixels that moves the pager on one page.
        intro.introBack.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600, 400, 0));
        intro.introBack.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 400, 0));
        settle(intro.viewPager);
    }

    /** Runs a view's scroll animation through the frames that Robolectric never draws. */
    private static void settle(final View view) {
        // Ten rounds of 100 ms give one second of looper time, with computeScroll advancing the
        // scroll each round.
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            view.computeScroll();
        }
    }

    /** Title and message of the dialog on top, then presses its button. */
    private static String dialog() {
        // Only the left button is pressed, so this helper closes every dialog the same way.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        final String text = ((TextView) dialog.findViewById(R.id.alert_title)).getText() + "\n"
                + ((TextView) dialog.findViewById(R.id.alert_message)).getText();
        dialog.findViewById(R.id.buttonLeft).performClick();
        return text;
    }

    /** The splash screen's way to the home screen, as at every start of the app. */
    private MobilePaymentsActivity startApp() {
        final SplashActivity splash = open(new Intent(app, SplashActivity.class));
        // Two seconds of looper time let the splash screen start the next activity, which next
        // returns.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return open(next(splash));
    }

    @Test
    public void activatesFromTheStartThroughTheAppsScreens() {
        final MobilePaymentsActivity first = startApp();
        // An app not yet activated goes on from home to the intro.
        final StartActivity intro = open(next(first));
        // Two swipes to the last page, the language panel opened and closed, then "Start".
        swipeLeft(intro);
        swipeLeft(intro);
        // currentPage counts from 0, so 2 is the third and last page.
        assertEquals(2, StartActivity.currentPage);
        intro.findViewById(R.id.btnSettings).performClick();
        settle(intro.slidingLayout);
        assertTrue(intro.isPanelExpanded());
        pause(600);
        intro.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(intro.slidingLayout);
        assertFalse(intro.isPanelExpanded());
        intro.findViewById(R.id.btnStart3).performClick();
        final ActivationAboutActivity about = open(next(intro));
        about.findViewById(R.id.btnActivate).performClick();
        final ActivationMainActivity activation = open(next(about));
        type(activation, "0709876543");
        // The typed digits are shown grouped 3-3-2-2 with spaces.
        assertEquals("070 987 65 43", ((EditText) activation.findViewById(R.id.edtPhoneNum)).getText().toString());
        // The screen takes no submit in its first second.
        pause(1100);
        activation.findViewById(R.id.btnActivate).performClick();
        signBankId(activation);
        final ActivationSuccessActivity success = open(next(activation));
        // The success screen shows the number in international form with +46.
        assertTrue(screen(success).contains("+46709876543"));
        success.findViewById(R.id.btnStart).performClick();
        final Intent splash = next(success);
        // Start leads back to the splash screen, and from there the next start logs in.
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        final SplashActivity again = open(splash);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        open(next(again));
        until("the login", BaseActivity::isLoggedIn);
        // The stored account is the international number without the "+".
        assertEquals("46709876543", app.accountId);
        assertTrue(app.isActivated());
    }

    @Test
    public void theActivationOutlivesARestartAndTheNextStartLogsInStraightToHome() {
        AppDriver.activateAndLogIn("0706667778");
        final String installation = app.activationToken;
        assertNotNull(installation);

        // A new process: nothing in memory, the same storage.
        app.accountId = null;
        app.activationToken = null;
        app.sessionToken = null;
        BaseActivity.loggedIn = false;
        app.onCreate();
        assertEquals(installation, app.activationToken);

        final MobilePaymentsActivity home = startApp();
        until("the login", BaseActivity::isLoggedIn);
        // Once activated, home starts no intro.
        assertNull("no intro once activated", shadowOf(home).getNextStartedActivity());
        assertEquals("46706667778", app.accountId);
    }

    @Test
    public void aMalformedNumberSendsNothingAndAnUnknownOneShowsTheServersError() {
        final ActivationMainActivity activation = open(new Intent(app, ActivationMainActivity.class));
        type(activation, "12345678");
        pause(1100);
        activation.findViewById(R.id.btnActivate).performClick();
        // The malformed number is refused on the device with a format dialog.
        assertEquals("Fel format\nNumret har fel format.", dialog());
        // The account is noted just before A1 goes out: nothing was sent.
        assertNull(app.accountId);
        assertFalse(activation.busy);
        assertNull(shadowOf(activation).getNextStartedActivity());

        ((EditText) activation.findViewById(R.id.edtPhoneNum)).setText("");
        type(activation, "0701111111");
        pause(1100);
        activation.findViewById(R.id.btnActivate).performClick();
        // busy stays true while A1 is out and is false again once its answer is handled.
        until("the answer to A1", () -> !activation.busy);
        assertEquals(activation.getString(R.string.Activate_FailureNotEnrolled_heading) + "\n"
                + activation.getString(R.string.Activate_FailureNotEnrolled_msg), dialog());
        assertFalse(app.isActivated());
        assertNull(shadowOf(activation).getNextStartedActivity());
    }

    @Test
    public void theLoginTakesTheGrantedSessionLengthAndAnUnknownInstallationStartsOver() {
        final ActivationAboutActivity screen = open(new Intent(app, ActivationAboutActivity.class));
        final SharedPreferences prefs = app.getSharedPreferences("appstate", Context.MODE_PRIVATE);
        // The config answer logs in and stores timeToLive as sessionLen.
        screen.handleConfigResponse("{\"result\":\"200\",\"timeToLive\":\"600000\"}");
        assertTrue(BaseActivity.isLoggedIn());
        assertEquals(600000, prefs.getInt("sessionLen", 0));
        // A timeToLive of 0 is ignored and the earlier length stays.
        screen.handleConfigResponse("{\"result\":\"200\",\"timeToLive\":\"0\"}");
        assertEquals(600000, prefs.getInt("sessionLen", 0));
        // Without timeToLive the length is set to 300000.
        screen.handleConfigResponse("{\"result\":\"200\"}");
        assertEquals(300000, prefs.getInt("sessionLen", 0));

        // An installation that the back end no longer knows: the login fails and the activation
        // is dropped, back to the intro.
        BaseActivity.loggedIn = false;
        app.accountId = "46706667778";
        app.activationToken = "0123456789abcdef0123456789abcdef";
        // The made-up token is saved as the activation, so the next start logs in with it.
        app.saveActivation();
        final MobilePaymentsActivity home = startApp();
        // The login has been answered once requestInProgress falls back to false.
        until("the login's answer", () -> !BaseActivity.requestInProgress);
        assertFalse(BaseActivity.isLoggedIn());
        dialog();
        // Closing the error dialog leaves the app no longer activated.
        assertFalse(app.isActivated());
        final SplashActivity splash = open(next(home));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final MobilePaymentsActivity again = open(next(splash));
        // After the restart the intro opens again, as on a first start.
        assertEquals(StartActivity.class.getName(), next(again).getComponent().getClassName());
    }

    /** Taps the home screen's history, which asks for the bank-ID while no session is open. */
    private static void historyWithBankId(final MobilePaymentsActivity home) {
        // The tap is made only after loaderTimeoutMs has passed since the loader started.
        until("the home screen's loader", () -> System.currentTimeMillis() - home.loaderStartTime >= MobilePaymentsActivity.loaderTimeoutMs);
        home.findViewById(R.id.idHandelserHome).performClick();
        signBankId(home);
        // Opens the screen that the signed request leads to.
        open(next(home));
    }

    @Test
    public void anExpiredSessionSendsTheUserBackThroughLogin() {
        final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0706667778");
        historyWithBankId(home);
        assertTrue(app.isSessionActive());

        // Log-out ends the session: the history asks for the bank-ID again.
        pause(900);
        // Logging out goes through the menu's log-out entry.
        home.onShowMenu(null);
        home.findViewById(R.id.idLoggaUt).performClick();
        assertFalse(app.isSessionActive());
        historyWithBankId(home);
        assertTrue(app.isSessionActive());

        // The session restarts, as after each history load, here with a length of one second; its
        // timer ends it and the open history screen sends the user home.
        app.setSessionLen(1000);
        // A length of 1000 ms makes the restarted timer end the session within a second.
        app.scheduleSessionExpiry(true);
        until("the session's end", () -> app.sessionToken == null);
        final Intent[] back = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        until("the way home", () -> (back[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MobilePaymentsActivity.class.getName(), back[0].getComponent().getClassName());
        // The flag value 1 marks this start as a session reset; onNewIntent shows the
        // expired-session dialog.
        assertEquals(1, back[0].getIntExtra("sessionResetFlag", 0));
        assertFalse(app.isSessionActive());
        home.onNewIntent(back[0]);
        assertEquals("Sessionen har gått ut\nLogga in igen.", dialog());
        // With the session gone, history asks for the bank-ID once more.
        historyWithBankId(home);
    }
}
