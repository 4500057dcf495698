/*
 * Forwards incoming C2DM broadcasts to C2DMService when the platform supports it.
 */
package se.welroria.swish.c2dm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class C2DMReceiver extends BroadcastReceiver {
  
  public C2DMReceiver() {
    
  }
  
  @Override
  public void onReceive(Context context, Intent intent) {

    if (C2DMService.isSupported())
      C2DMService.dispatchIntent(context, intent);
    
    try {
      // Ordered broadcasts accept a result, and any exception from setting it is swallowed.
      setResult(Activity.RESULT_OK, null, null);
    } catch (Exception ignored) {}
    
  }
}
