package se.welroria.swish;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.ui.ActivationMainActivity;
import se.welroria.swish.ui.ActivationSuccessActivity;
import se.welroria.swish.ui.BaseActivity;
import se.welroria.swish.ui.MobilePaymentsActivity;
import stubserver.StubServer;

/**
 * Test helper: drives the app's own screens under Robolectric the way a person and the device would.
 * Robolectric starts no activity by itself, so a started intent is opened with {@link #open}; the
 * bank-ID app is another app, so its hand-over is answered with {@link #signBankId}.
 */
public final class AppDriver {
    private static StubServer server;

    private AppDriver() {
    }

    /**
     * Starts the back-end stand-in in-process, once, on the port of the {@code swish.baseUrl} setting
     * that the build chose; with {@code -Dswish.external=true} the app uses a stand-in started apart.
     */
    public static synchronized void backend() {
        if (server != null || Boolean.getBoolean("swish.external"))
            return;
        try {
            server = StubServer.start(URI.create(System.getProperty("swish.baseUrl")).getPort());
        } catch (BindException e) {
            // Another sandbox of this JVM started it already.
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Activates the app on the number through the activation screen and the bank-ID hand-over, then
     * opens the home screen, which logs in; returns the home screen once the session is open.
     */
    public static MobilePaymentsActivity activateAndLogIn(final String number) {
        backend();
        installBankId();
        final Context app = RuntimeEnvironment.getApplication();
        final ActivationMainActivity activation = open(new Intent(app, ActivationMainActivity.class));
        ((EditText) activation.findViewById(R.id.edtPhoneNum)).setText(number);
        // The screen takes no submit in its first second (of the wall clock, which the app reads).
        pause(1100);
        activation.findViewById(R.id.btnActivate).performClick();
        signBankId(activation);
        final Activity success = open(next(activation));
        assertTrue(success instanceof ActivationSuccessActivity);
        final MobilePaymentsActivity home = open(new Intent(app, MobilePaymentsActivity.class));
        until("the login", BaseActivity::isLoggedIn);
        return home;
    }

    /** Installs the bank-ID app's package, which the app looks up before each hand-over. */
    public static void installBankId() {
        final PackageInfo info = new PackageInfo();
        info.packageName = "com.bankid.bus";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Runs the main looper until the condition holds; background requests run on their own threads. */
    public static void until(final String what, final BooleanSupplier condition) {
        final long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            pause(20);
        }
    }

    /** Lets wall-clock time pass, for the app's throttles that read System.currentTimeMillis. */
    public static void pause(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent next(final Activity from) {
        final Intent[] found = new Intent[1];
        until("an activity started by " + from.getClass().getSimpleName(),
                () -> (found[0] = shadowOf(from).getNextStartedActivity()) != null);
        return found[0];
    }

    /** Creates, starts and resumes the activity that the intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(final Intent intent) {
        assertNotNull("no component in " + intent, intent.getComponent());
        try {
            final Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            final ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the app's hand-over to the bank-ID app: the user signed and came back. */
    public static void signBankId(final Activity from) {
        final Intent[] handOver = new Intent[1];
        until("the hand-over to the bank-ID app", () -> {
            final Intent started = shadowOf(from).getNextStartedActivity();
            if (started != null && "com.bankid.bus".equals(started.getPackage()))
                handOver[0] = started;
            return handOver[0] != null;
        });
        shadowOf(from).receiveResult(handOver[0], Activity.RESULT_OK, null);
    }

    /** The texts that the screen shows, one a line. */
    public static String screen(final Activity activity) {
        final StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(final View view, final StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0)
                out.append(text.toString().trim()).append('\n');
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), out);
    }
}
