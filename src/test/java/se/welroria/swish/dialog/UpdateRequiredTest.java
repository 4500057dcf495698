package se.welroria.swish.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.ui.MobilePaymentsActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateRequiredTest {
    static Dialog dialogAfterHistoryTap(MobilePaymentsActivity home) {
        Dialog before = ShadowDialog.getLatestDialog();
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        AppDriver.pause(600);
        home.findViewById(R.id.idHandelserHome).performClick();
        AppDriver.until("the error dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println(((TextView) d.findViewById(R.id.alert_title)).getText() + " / " + ((TextView) d.findViewById(R.id.alert_message)).getText()
            + " / " + ((TextView) d.findViewById(R.id.buttonLeft)).getText() + " / " + ((TextView) d.findViewById(R.id.buttonRight)).getText());
        return d;
    }

    @Test
    public void updateRequiredAndActivationLost() throws Exception {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        StubServer newer = StubServer.start(0, Arrays.asList("person|46703334445|Eva Ek|1500.00|", "minclient|99.0"));
        StubServer gone = StubServer.start(0, Arrays.asList("person|46703334445|Eva Ek|1500.00|"));
        try {
            MobilePaymentsApp app = MobilePaymentsApp.getInstance();
            app.serverUrl = newer.baseUrl;
            Dialog update = dialogAfterHistoryTap(home);
            update.findViewById(R.id.buttonRight).performClick();
            Intent market = shadowOf(home).getNextStartedActivity();
            System.out.println("market " + market);

            app.serverUrl = gone.baseUrl;
            Dialog lost = dialogAfterHistoryTap(home);
            lost.findViewById(R.id.buttonLeft).performClick();
            Intent splash = shadowOf(home).getNextStartedActivity();
            System.out.println("splash " + splash + " activated " + app.isActivated());
        } finally {
            newer.stop();
            gone.stop();
        }
    }
}
