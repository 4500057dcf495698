/*
 * Drives push messages through C2DMReceiver and C2DMService. The registration id must reach the
 * server held by AppDriver, and a notice must appear as a popup while a screen is in the
 * foreground, or as a notification counted on the badge while the app is in the background.
 * deliver hands a broadcast to the receiver and then runs the service the receiver started for the
 * same action. The server's stored push id is read by reflection. Both paths end in the incoming
 * history after signing.
 */
package se.welroria.swish.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.ui.HomeTest;
import se.welroria.swish.ui.MobilePaymentsActivity;

/**
 * Push notices. The push service is retired, so the test delivers its broadcasts to the app's
 * receiver, which hands them to the app's service.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Before
    public void setUp() {
        HomeTest.freshProcess();
    }

    /** Delivers a broadcast of the push service to C2DMReceiver and runs the service it starts. */
    static void deliver(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver only starts a service; the notice is handled when that service's command
        // runs below.
        new C2DMReceiver().onReceive(app, broadcast);
        Intent started;
        // Started services are taken off the queue until one carries the broadcast's action; any
        // started before it are skipped and dropped.
        do
            started = shadowOf(app).getNextStartedService();
        while (!broadcast.getAction().equals(started.getAction()));
        // create() and then startCommand(0, 1) run the service's lifecycle on this thread with the
        // matched intent and start id 1.
        Robolectric.buildService(C2DMService.class, started).create().startCommand(0, 1);
    }

    /** The push id that the in-process stand-in holds for the app's installation. */
    static String standInPushId() {
        try {
            // Follows a chain of private fields: AppDriver's static "server", its "store", the
            // "installations" map keyed by the app's activation token, and that entry's "pushId".
            // A reflection failure becomes an AssertionError.
            Object server = field(AppDriver.class, null, "server");
            Object store = field(server.getClass(), server, "store");
            Object inst = ((Map) field(store.getClass(), store, "installations")).get(MobilePaymentsApp.getInstance().activationToken);
            return (String) field(inst.getClass(), inst, "pushId");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField sees only fields declared on that exact class, not inherited ones;
        // owner is null for a static field.
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void pushIdIsSentAndNoticesReachTheIncomingHistory() {
        // A broadcast whose service the system refuses to start keeps no wake lock.
        C2DMService.dispatchIntent(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ComponentName startService(Intent service) {
                throw new IllegalStateException("Not allowed to start service");
            }
        }, new Intent("com.google.android.c2dm.intent.RECEIVE"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        registration.putExtra("registration_id", "push-eva-1");
        // The id is sent at most once in 5 s; the login has just sent none.
        AppDriver.pause(5100);
        deliver(registration);
        AppDriver.until("the push id at the server", () -> "push-eva-1".equals(standInPushId()));

        // In the foreground a notice is a popup whose "show" opens the incoming history.
        Intent notice = new Intent("com.google.android.c2dm.intent.RECEIVE");
        notice.putExtra("heading", "Swish");
        notice.putExtra("payload", "Du har fått 100 kr");
        deliver(notice);
        // The popup is shown by the service's work, so the test polls until the latest dialog is
        // showing.
        AppDriver.until("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("Swish", ((TextView) popup.findViewById(R.id.alert_title)).getText().toString());
        assertEquals("Du har fått 100 kr", ((TextView) popup.findViewById(R.id.alert_message)).getText().toString());
        // buttonLeft is the popup's "show"; clicking it makes home start MobilePaymentsActivity,
        // which asks for signing before it opens the history with transMode INCOMING.
        popup.findViewById(R.id.buttonLeft).performClick();
        MobilePaymentsActivity shown = AppDriver.open(shadowOf(home).getNextStartedActivity());
        AppDriver.signBankId(shown);
        Intent incoming = AppDriver.next(shown);
        assertEquals("INCOMING", incoming.getStringExtra("transMode"));
        // Home stays busy for a while after a history load.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        // In the background it is a notification, and home counts it on its badge when back.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        // Pausing and stopping both screens puts the app in the background, so the same notice now
        // becomes a notification instead of a popup.
        for (MobilePaymentsActivity screen : new MobilePaymentsActivity[] { home, shown }) {
            instrumentation.callActivityOnPause(screen);
            instrumentation.callActivityOnStop(screen);
        }
        deliver(notice);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.until("the notification", () -> shadowOf(manager).size() == 1);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Du har fått 100 kr", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap intent targets MobilePaymentsActivity with forceTrans set; it is
        // kept and replayed below through onNewIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MobilePaymentsActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("forceTrans", false));
        instrumentation.callActivityOnRestart(shown);
        instrumentation.callActivityOnStart(shown);
        // Resuming the screen updates the badge: one notice received in the background shows as a
        // visible count of 1.
        instrumentation.callActivityOnResume(shown);
        TextView badge = shown.findViewById(R.id.txtBadge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        AppDriver.pause(600);
        // Tapping it opens the incoming history; the bank-ID session of the popup's load is still on.
        instrumentation.callActivityOnNewIntent(shown, tap);
        assertEquals("INCOMING", AppDriver.next(shown).getStringExtra("transMode"));
    }
}
