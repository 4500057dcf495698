/*
 * Launches the app as a fresh install: it starts the back end, gets the launcher intent from the
 * package manager, then follows splash to home to the intro screen, printing each screen's texts.
 * It asserts that the intro heading is shown. Each hop takes the intent the previous activity
 * started with AppDriver.next and builds it with AppDriver.open.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.welroria.swish.AppDriver;

/**
 * The start: the manifest's Application and launcher activity, against the back end, with nothing
 * activated. Also the README's run of the app, which prints each screen's texts as it routes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallRoutesFromSplashToIntro() {
        // Starts the back end without activating or logging in, so the app finds no installation.
        AppDriver.backend();
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("se.welroria.swish");
        final SplashActivity splash = AppDriver.open(launch);
        System.out.println("== " + splash.getClass().getSimpleName() + "\n" + AppDriver.screen(splash));
        // With nothing activated, home starts the intro screen next.
        final MobilePaymentsActivity home = AppDriver.open(AppDriver.next(splash));
        final StartActivity intro = AppDriver.open(AppDriver.next(home));
        final String shown = AppDriver.screen(intro);
        System.out.println("== " + intro.getClass().getSimpleName() + "\n" + shown);
        assertTrue(shown, shown.contains(intro.getString(se.welroria.swish.R.string.new_intro1_head)));
    }
}
