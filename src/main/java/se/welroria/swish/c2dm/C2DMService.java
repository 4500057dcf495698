/*
 * Drives C2DM registration and push handling. Intents passed to dispatchIntent are redirected here
 * and handled on the IntentService worker thread. A successful REGISTRATION reply is stored in
 * registrationId and reported to the server through retryRegistrationTask. A RECEIVE message bumps
 * the app's push counter and is rebroadcast as an ordered notification intent. The static fields
 * are shared with RegistrationRetryTask and PushIdUpdateTask.
 */
package se.welroria.swish.c2dm;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;

import java.util.Iterator;
import java.util.List;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Handles C2DM registration replies and push messages. dispatchIntent acquires a wake lock that
 * onHandleIntent releases, or dispatchIntent itself when the service cannot be started.
 */
public class C2DMService extends IntentService {

  /**
   * Names both the worker thread and the class that dispatchIntent targets.
   */
  private static final String serviceClassName = C2DMService.class.getName();
  /**
   * Created by the first dispatchIntent call, so onHandleIntent depends on the service having been
   * started that way.
   */
  private static PowerManager.WakeLock wakeLock;

  public static String registrationId;
  /**
   * Millis of the last push-id report; 0 lets the next retry report at once instead of waiting
   * five seconds.
   */
  static long lastRegistrationTime = 0L;
  static Handler handler;
  public static Runnable retryRegistrationTask = new RegistrationRetryTask();

  public C2DMService() {
    super(serviceClassName);
  }

  public static String getRegistrationId() {
    return registrationId;
  }

  /**
   * Sets the component by class name, so the action and extras arrive unchanged in onHandleIntent.
   * The lock is taken before startService so the device cannot sleep before the worker thread
   * runs.
   */
  public static void dispatchIntent(Context context, Intent intent) {
    if (wakeLock == null) {
      PowerManager powerManager = (PowerManager) context.getSystemService("power");
      // Wake locks are reference counted by default, so overlapping dispatches each add a hold
      // that their own release removes.
      wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SWISH_LOCK_KEY");
    }
    wakeLock.acquire();
    try {
      intent.setClassName(context, serviceClassName);
      context.startService(intent);
    } catch (SecurityException ex) {
      wakeLock.release();
    } catch (Exception ex) {
      wakeLock.release();
    }
  }


  /**
   * Returns true only when an id is already held. Otherwise it starts a request and returns false,
   * and the id arrives later as a REGISTRATION intent. A missing registration service or a
   * SecurityException also gives false.
   */
  public static boolean register(Context context) {
    String senderIdFound = "YOUR_SENDER_ID";
    if (isSupported()) {

      if (registrationId == null) {
        try {
          Intent localIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
          PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
              new Intent(), 0);

          localIntent.putExtra("app", pendingIntent);
          localIntent.putExtra("sender", senderIdFound);
          List<ResolveInfo> resolveInfoList = context.getPackageManager()
              .queryIntentServices(localIntent, 0);

          if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            // No registration service on this device
            return false;
          } else {
            // Only the first matching service is used, made explicit by copying the intent with
            // its component.
            ResolveInfo resolveInfo = resolveInfoList.get(0);
            String packageName = resolveInfo.serviceInfo.packageName;
            String className = resolveInfo.serviceInfo.name;
            ComponentName componentName = new ComponentName(packageName, className);
            Intent targetIntent = new Intent(localIntent);
            targetIntent.setComponent(componentName);
            localIntent = targetIntent;
          }

          context.startService(localIntent);
          return false;
        } catch (SecurityException ex) {
        }
        return false;
      } else {
        return true;
      }
    } else {
      try {
        return false;
      } catch (SecurityException ex) {
      }
    }
    return false;
  }


  /**
   * Uses the same extras as register and leaves registrationId unchanged.
   */
  public static void unregister(Context context) {
    Intent localIntent = new Intent("com.google.android.c2dm.intent.UNREGISTER");

    localIntent.setPackage("com.google.android.gsf");
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), 0);
    localIntent.putExtra("app", pendingIntent);
    localIntent.putExtra("sender", "YOUR_SENDER_ID");

    context.startService(localIntent);
  }

  public static boolean isSupported() {
    // True on API level 8 and later.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1;
  }

  @Override
  protected void onHandleIntent(Intent intent) {

    try {

      MobilePaymentsApp.getAppContext();
      String localAction = intent.getAction();

      if (localAction != null) {

        if (localAction.equals("com.google.android.c2dm.intent".concat(
            ".REGISTRATION"))) {
          String localRegistrationId = intent.getStringExtra("registration_id");
          String localErrorType = intent.getStringExtra("error");
          String localUnregisteredType = intent.getStringExtra("unregistered");

          // Replies with an error or unregistered extra leave the stored id unchanged.
          if (localErrorType == null && localUnregisteredType == null && localRegistrationId != null) {
            registrationId = localRegistrationId;
            retryRegistrationTask.run();
          }

        } else if (localAction.equals("com.google.android.c2dm.intent".concat(
            ".RECEIVE"))) {

          Bundle bundle = intent.getExtras();
          if (bundle != null) {
            Iterator<String> keys = bundle.keySet().iterator();
            while (keys.hasNext()) {
              String key = keys.next();
              bundle.get(key);
            }
          }
          // Counted for every message, with or without a payload.
          MobilePaymentsApp.getInstance().pushCount++;
          Intent localNotificationIntent = new Intent();
          localNotificationIntent.setAction("se.welroria.swish.NOTIFICATION");
          String payload = intent.getStringExtra("payload");
          localNotificationIntent.putExtra("payload", payload);
          localNotificationIntent.putExtra("heading",
              intent.getStringExtra("heading"));

          // The result code stays 0 unless another receiver handles the notification
          NotificationResultReceiver receiver =
              new NotificationResultReceiver(this, intent);
          // NotificationResultReceiver runs last with the original push intent and posts only if
          // the result code is still 0.
          sendOrderedBroadcast(localNotificationIntent, null, receiver,
              null, 0, null, null);
        }
      }
    } finally {
      wakeLock.release();
    }

  }

}
