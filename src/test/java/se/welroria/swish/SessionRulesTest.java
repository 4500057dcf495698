/*
 * Exercises MobilePaymentsApp's session length and expiry timer, and its block on repeated returns
 * to the foreground, through the values kept in the "appstate" preferences. Both tests work on the
 * one application object, so tearDown ends the session and lifts the block after each of them.
 */
package se.welroria.swish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import se.welroria.swish.utils.ActivityTracker;

/** J17: the session's length and its timer, and the block on too many returns to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class SessionRulesTest {
    private MobilePaymentsApp app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        app = (MobilePaymentsApp) RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("appstate", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        app.expireSession();
        app.spamBlocked = false;
    }

    @Test
    public void theSessionEndsAfterItsLengthAndItsTimerTellsTheScreens() {
        final AtomicInteger told = new AtomicInteger();
        // Counts each session-expired broadcast, so the test can tell when the screens have been
        // told.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                told.incrementAndGet();
            }
        }, new IntentFilter("se.welroria.swish.SESSION_EXPIRED"));

        // A length that is not positive keeps the one before.
        app.setSessionLen(1500);
        app.setSessionLen(0);
        app.setSessionLen(-1);
        // The lengths 0 and -1 are ignored, so the stored length stays at 1500 ms.
        assertEquals(1500, prefs.getInt("sessionLen", 0));

        app.setSessionToken("order-ref-1");
        app.scheduleSessionExpiry(true);
        // This is main-looper time: at 1499 ms the session is still active, and one more
        // millisecond reaches the 1500 ms length and ends it.
        ShadowLooper.idleMainLooper(1499, TimeUnit.MILLISECONDS);
        assertTrue(app.isSessionActive());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(app.isSessionActive());

        // The timer runs on the wall clock: it drops the session token and tells the screens.
        AppDriver.until("the session's end", () -> told.get() == 1);
        assertNull(app.sessionToken);
    }

    @Test
    public void moreThanSixReturnsToTheForegroundBlockTheAppForTheRestOfTheHour() {
        // Robolectric stops no activity between tests: start from the background.
        ReflectionHelpers.setStaticField(ActivityTracker.class, "startedCount", 0);
        final ActivityTracker tracker = new ActivityTracker();
        final long now = System.currentTimeMillis() / 1000;

        // Returns more than 15 s after the window opened start a new count; going from one screen
        // to the next is no return.
        app.spamTimeStamp = now - 16;
        app.comeToFgNumber = 6;
        tracker.onActivityStarted(null);
        // This second start comes while a screen is already started, so it is a move between
        // screens and is not counted.
        tracker.onActivityStarted(null);
        tracker.onActivityStopped(null);
        tracker.onActivityStopped(null);
        assertEquals(1, app.comeToFgNumber);
        for (int i = 2; i <= 6; i++) {
            tracker.onActivityStarted(null);
            tracker.onActivityStopped(null);
        }
        assertFalse(app.spamBlocked);
        // The seventh return within the window sets the block and writes the count, 7, to the
        // preferences.
        tracker.onActivityStarted(null);
        tracker.onActivityStopped(null);
        assertTrue(app.spamBlocked);
        assertEquals(7, prefs.getLong("ComeToFgNumber", 0));

        // The block outlives a restart of the app within the hour, not after it.
        app.spamBlocked = false;
        app.onCreate();
        assertTrue(app.spamBlocked);
        app.spamBlocked = false;
        // Moving the timestamp 3601 s back puts it just over an hour ago, so onCreate no longer
        // blocks and writes the count back as 0.
        prefs.edit().putLong("SpamTimeStamp", now - 3601).commit();
        app.onCreate();
        assertFalse(app.spamBlocked);
        assertEquals(0, prefs.getLong("ComeToFgNumber", -1));

        // The task that waits out the hour lifts the block and starts a new count.
        app.spamBlocked = true;
        app.comeToFgNumber = 7;
        // Run with 0L, the task is expected to end the block without the hour's wait; the test
        // polls until it has.
        new SpamTimerTask(app).execute(0L);
        AppDriver.until("the end of the block", () -> !app.spamBlocked);
        assertEquals(0, app.comeToFgNumber);
        assertEquals(0, prefs.getLong("ComeToFgNumber", -1));
    }
}
