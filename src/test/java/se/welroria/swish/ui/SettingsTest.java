/*
 * Checks that switching the language on the settings screen relabels the app's screens and is
 * reported to the back end. It also checks that offline the switch is kept on the phone, and that
 * home shows a no-network dialog when it returns. serverText asks the server for a message that
 * comes back in the language it holds for this installation. switchLanguage opens settings from
 * home, taps a language, checks the title and returns the home screen that is restarted on
 * leaving. Each test starts from HomeTest.freshProcess.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

/** The settings screen: the language switch changes the screens' texts and is sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void setUp() {
        // Resets to a fresh process so the language and login from earlier tests don't carry over.
        HomeTest.freshProcess();
    }

    /** A text the stand-in writes for this installation, in the language it last heard from the app. */
    static String serverText() {
        final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        try {
            final HttpURLConnection c = (HttpURLConnection) new URL(app.getServerUrl()
                    + "/mpc-swish/api/v2/initiatepayment/0000000/100/SEK/MPC").openConnection();
            // The installationId header takes the app's activation token, so the answer is for
            // this installation's language.
            c.setRequestProperty("installationId", app.activationToken);
            try (InputStream in = c.getInputStream()) {
                // parseJson returns a raw Map; the "message" entry is read as a String.
                final Map answer = MobilePaymentsApp.parseJson(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                return (String) answer.get("message");
            }
        } catch (Exception e) {
            // Any network or parse failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** Switches the language on the settings screen and leaves it; returns the home screen it restarts. */
    static MobilePaymentsActivity switchLanguage(MobilePaymentsActivity home, int language, String title) {
        SettingsActivity settings = AppDriver.open(MainMenuTest.tap(home, R.id.idInstallningar));
        assertTrue(AppDriver.screen(settings).contains("Version 1.0"));
        settings.findViewById(language).performClick();
        String texts = AppDriver.screen(settings);
        // The screen's first line is already the title in the new language, before leaving.
        assertTrue(texts, texts.startsWith(title + "\n"));
        settings.onBackPressed();
        // Back finishes settings, and next(settings) is the home screen it restarts.
        assertTrue(settings.isFinishing());
        return AppDriver.open(AppDriver.next(settings));
    }

    @Test
    public void languageSwitchChangesTextsAndTellsTheServer() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        // Before any switch the server answers in Swedish.
        assertEquals("Mottagaren är inte ansluten till tjänsten.", serverText());

        home = switchLanguage(home, R.id.textEngLang, "Settings");
        assertTrue(AppDriver.screen(home).contains("Pay\nEvents\n"));
        // The server learns the change some time after the screen does, so the test polls.
        AppDriver.until("the server to speak English", () -> serverText().equals("The payee is not enrolled in the service."));

        home = switchLanguage(home, R.id.textSwishLang, "Inställningar");
        assertTrue(AppDriver.screen(home).contains("Betala\nHändelser\n"));
        AppDriver.until("the server to speak Swedish", () -> serverText().equals("Mottagaren är inte ansluten till tjänsten."));

        // Offline the change stays on the phone: the screen closes and home shows why on its return.
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app sees itself as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SettingsActivity settings = AppDriver.open(MainMenuTest.tap(home, R.id.idInstallningar));
        settings.findViewById(R.id.textEngLang).performClick();
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        // Offline, leaving settings restarts nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        // Pausing and resuming home by hand drives the resume that shows the offline dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        AlertDialog offline = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offline.isShowing());
        assertEquals(home.getString(R.string.local_no_network), shadowOf(offline).getTitle().toString());
        // The server still has Swedish, since the switch never reached it.
        assertEquals("Mottagaren är inte ansluten till tjänsten.", serverText());
    }
}
