package se.welroria.swish.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.ui.MobilePaymentsActivity;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /** Delivers a broadcast of the push service to the app's receiver and runs the service it starts. */
    static void deliver(Intent broadcast) {
        Application app = RuntimeEnvironment.getApplication();
        new C2DMReceiver().onReceive(app, broadcast);
        Intent started;
        do
            started = shadowOf(app).getNextStartedService();
        while (!broadcast.getAction().equals(started.getAction()));
        System.out.println("started " + started);
        Robolectric.buildService(C2DMService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void registrationAndNotices() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        AppDriver.pause(5100);
        Intent reg = new Intent("com.google.android.c2dm.intent.REGISTRATION");
        reg.putExtra("registration_id", "reg-eva-1");
        deliver(reg);
        AppDriver.until("the id", () -> "reg-eva-1".equals(C2DMService.registrationId));
        AppDriver.pause(1000);
        Intent msg = new Intent("com.google.android.c2dm.intent.RECEIVE");
        msg.putExtra("heading", "Swish");
        msg.putExtra("payload", "Du har fått 100 kr");
        deliver(msg);
        AppDriver.until("the popup", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println(((TextView) d.findViewById(R.id.alert_title)).getText() + " / " + ((TextView) d.findViewById(R.id.alert_message)).getText()
            + " / " + ((TextView) d.findViewById(R.id.buttonLeft)).getText());
        d.findViewById(R.id.buttonLeft).performClick();
        Intent main = shadowOf(home).getNextStartedActivity();
        System.out.println("main " + main + " " + main.getExtras());
        MobilePaymentsActivity home2 = AppDriver.open(main);
        AppDriver.signBankId(home2);
        Intent trans = AppDriver.next(home2);
        System.out.println("trans " + trans + " " + trans.getExtras());

        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home2);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home2);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        deliver(msg);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppDriver.until("the notification", () -> shadowOf(nm).size() > 0);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        System.out.println("notification " + n + " " + shadowOf(n.contentIntent).getSavedIntent());
    }
}
