package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void freshInstallRoutesFromSplashToIntro() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MobilePaymentsActivity.class.getName(), next.getComponent().getClassName());
        MobilePaymentsActivity home = Robolectric.buildActivity(MobilePaymentsActivity.class, next).setup().get();
        Intent intro = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), intro.getComponent().getClassName());
        Robolectric.buildActivity(StartActivity.class, intro).setup();
    }
}
