package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.welroria.swish.AppDriver.next;
import static se.welroria.swish.AppDriver.open;
import static se.welroria.swish.AppDriver.pause;
import static se.welroria.swish.AppDriver.screen;
import static se.welroria.swish.AppDriver.signBankId;
import static se.welroria.swish.AppDriver.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {
    private MobilePaymentsApp app;

    @Before
    public void setUp() {
        app = (MobilePaymentsApp) RuntimeEnvironment.getApplication();
        MobilePaymentsApp.setBaseAppContext(app);
        // A new process starts logged out; these statics outlive the tests before this one.
        BaseActivity.loggedIn = false;
        BaseActivity.requestInProgress = false;
        BaseActivity.errorDialog.reset();
        AppDriver.backend();
        AppDriver.installBankId();
    }

    /** Taps the number on the activation screen's own numpad. */
    private static void type(final Activity activity, final String number) {
        final int[] keys = {R.id.text0View, R.id.text1View, R.id.text2View, R.id.text3View, R.id.text4View,
                R.id.text5View, R.id.text6View, R.id.text7View, R.id.text8View, R.id.text9View};
        for (final char c : number.toCharArray())
            activity.findViewById(c == '+' ? R.id.textPlusView : keys[c - '0']).performClick();
    }

    @Test
    public void activatesFromTheStartThroughTheAppsScreens() {
        final SplashActivity splash = open(new Intent(app, SplashActivity.class));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final MobilePaymentsActivity first = open(next(splash));
        final StartActivity intro = open(next(first));
        intro.findViewById(R.id.btnStart).performClick();
        final ActivationAboutActivity about = open(next(intro));
        about.findViewById(R.id.btnActivate).performClick();
        final ActivationMainActivity activation = open(next(about));
        type(activation, "0709876543");
        assertEquals("070 987 65 43", ((android.widget.EditText) activation.findViewById(R.id.edtPhoneNum)).getText().toString());
        pause(1100);
        activation.findViewById(R.id.btnActivate).performClick();
        signBankId(activation);
        final ActivationSuccessActivity success = open(next(activation));
        System.out.println(screen(success));
        success.findViewById(R.id.btnStart).performClick();
        final SplashActivity splash2 = open(next(success));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final MobilePaymentsActivity home = open(next(splash2));
        until("the login", BaseActivity::isLoggedIn);
        assertEquals("46709876543", app.accountId);
        assertTrue(app.isActivated());
        System.out.println(screen(home));
    }
}
