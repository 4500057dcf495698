/*
 * Acts as the final receiver of the ordered notification broadcast from C2DMService. When no
 * earlier receiver set a result code, it posts a status-bar notification built from the original
 * push's heading and payload. Tapping it brings MobilePaymentsActivity to the top with forceTrans
 * set and a new push id.
 */
package se.welroria.swish.c2dm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import se.welroria.swish.R;
import se.welroria.swish.ui.BaseActivity;
import se.welroria.swish.ui.MobilePaymentsActivity;

final class NotificationResultReceiver extends BroadcastReceiver {

  final C2DMService service;
  /**
   * The original push intent; onReceive reads heading and payload from it, not from the broadcast
   * it receives.
   */
  final Intent intent;

  NotificationResultReceiver(C2DMService service, Intent intent) {
    this.service = service;
    this.intent = intent;
  }

  @Override
  public final void onReceive(Context context, Intent localIntent) {

    int resultCode = getResultCode();

    if (resultCode == 0) {

      if (intent != null) {

        // The request code and notification id mix the clock in seconds with a random offset below
        // 100000, so separate pushes are unlikely to replace each other.
        int id = (int) System.currentTimeMillis() / 1000 + (int) (Math.random() * 100000.0D);

        if (id < 0) {
          id = 0 - id;
        }

        NotificationManager manager = (NotificationManager) service
            .getSystemService("notification");

        String heading = intent.getStringExtra("heading");
        String content = intent.getStringExtra("payload");

        // Nothing is posted when the push has neither heading nor payload.
        if (heading != null || content != null) {
          Intent localNotificationIntent = new Intent(service,
              MobilePaymentsActivity.class);
          localNotificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
          localNotificationIntent.putExtra("forceTrans", true);
          localNotificationIntent.putExtra("id_push", ++BaseActivity.sessionCounter);

          // FLAG_CANCEL_CURRENT replaces any pending intent with this request code, so its extras
          // are current.
          PendingIntent localPendingIntent = PendingIntent.getActivity(service,
              id, localNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

          String payload = String.format("%s", new Object[] { content });

          Notification.Builder builder = new Notification.Builder(service);
          builder.setAutoCancel(false);
          builder.setTicker(payload);
          builder.setContentTitle(heading);
          builder.setContentText(content);
          builder.setSmallIcon(R.drawable.icon_status_bar);
          builder.setContentIntent(localPendingIntent);
          builder.setOngoing(true);

          Notification localNotification = builder.getNotification();

          localNotification.defaults = Notification.DEFAULT_ALL;
          localNotification.ledARGB = 4095;
          localNotification.ledOffMS = 1000;
          localNotification.ledOnMS = 300;
          // This replaces the flags the builder set, so the posted notification is cancelled on
          // tap and is not ongoing.
          localNotification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;

          manager.notify(id, localNotification);
        }
      }
    }
  }
}
