/*
 * Activates and logs in through the app, then starts two local StubServers and points
 * app.serverUrl at each in turn. The home screen's history request thus meets one server that also
 * lists a "minclient" line and one with the person alone. historyAnswer taps history and waits for
 * a new dialog. The first dialog's right button starts a view intent and the activation stays; the
 * second has only a left button, which clears the activation and leads back through splash to the
 * intro. Both servers are stopped in finally.
 */
package se.welroria.swish.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.ui.HomeTest;
import se.welroria.swish.ui.MobilePaymentsActivity;
import se.welroria.swish.ui.SplashActivity;
import se.welroria.swish.ui.StartActivity;
import stubserver.StubServer;

/**
 * Answers that end the app's use: update required (ACMT08) offers the update; activation gone
 * (ACTIVATE) wipes the activation and goes back to it. Each comes from a stand-in of its own that
 * the app's server-URL setting points at: one that wants a newer app, one that never activated it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateRequiredTest {
    @Before
    public void setUp() {
        HomeTest.freshProcess();
    }

    /** Taps the home screen's history and returns the error dialog that the answer brings. */
    static Dialog historyAnswer(MobilePaymentsActivity home) {
        // The dialog on top before the tap is kept so the wait ends on a different one, not on one
        // left from login.
        final Dialog before = ShadowDialog.getLatestDialog();
        // The home screen takes taps again a while after its last load.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        AppDriver.pause(600);
        home.findViewById(R.id.idHandelserHome).performClick();
        // The new dialog must also be showing; an entry that is not on screen does not count.
        AppDriver.until("the error dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void updateIsOfferedAndALostActivationStartsOver() throws Exception {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        // The two server lists differ only in the "minclient" line; the person line is the same in
        // both.
        StubServer newer = StubServer.start(0, Arrays.asList("person|46703334445|Eva Ek|1500.00|", "minclient|99.0"));
        StubServer other = StubServer.start(0, Arrays.asList("person|46703334445|Eva Ek|1500.00|"));
        try {
            // The next request goes to whatever serverUrl holds when it is sent, so changing it
            // picks the server for the next tap.
            app.serverUrl = newer.baseUrl;
            Dialog update = historyAnswer(home);
            assertEquals(home.getString(R.string.GeneralStrings_UpdateMan_Btn), text(update, R.id.buttonRight));
            assertEquals(View.VISIBLE, update.findViewById(R.id.buttonRight).getVisibility());
            // Tapping the update button starts a view intent for the app's store page and leaves
            // the activation in place.
            update.findViewById(R.id.buttonRight).performClick();
            Intent market = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, market.getAction());
            assertEquals("market://details?id=se.welroria.swish", market.getDataString());
            assertTrue(app.isActivated());

            app.serverUrl = other.baseUrl;
            Dialog lost = historyAnswer(home);
            // The lost-activation dialog hides its right button, leaving the left one as the only
            // way on.
            assertEquals(View.GONE, lost.findViewById(R.id.buttonRight).getVisibility());
            lost.findViewById(R.id.buttonLeft).performClick();
            // Pressing left clears the activation before the splash intent is read.
            assertFalse(app.isActivated());
            Intent splash = shadowOf(home).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
            SplashActivity restart = AppDriver.open(splash);
            MobilePaymentsActivity home2 = AppDriver.open(AppDriver.next(restart));
            // After the restart the home screen, no longer activated, starts the intro.
            assertEquals(StartActivity.class.getName(), shadowOf(home2).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // finally stops both servers even when an assert fails, so no later test finds them
            // running.
            newer.stop();
            other.stop();
        }
    }
}
