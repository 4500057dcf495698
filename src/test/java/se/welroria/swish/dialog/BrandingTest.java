package se.welroria.swish.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.ui.MobilePaymentsActivity;
import se.welroria.swish.ui.SplashActivity;

@RunWith(RobolectricTestRunner.class)
public class BrandingTest {
    @Test
    public void brandingFromTheServerShowsItsLogo() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0701234567");
        AppDriver.until("the branding", () -> "BANK01".equals(MobilePaymentsApp.getInstance().brandingId));
        ImageView logo = home.findViewById(R.id.imgBranding);
        AppDriver.until("the logo on home", () -> logo.getDrawable() != null);
        System.out.println("home " + logo.getDrawable() + " " + logo.getDrawable().getIntrinsicWidth() + "x" + logo.getDrawable().getIntrinsicHeight());
        Activity splash = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class));
        ImageView s = splash.findViewById(R.id.imgBranding);
        System.out.println("splash " + s.getDrawable());
    }
}
