/*
 * Completes activation when clicked: it broadcasts the app's activation success action, brings the
 * splash screen back to the top, marks the app for an initial load, recomputes the activation
 * state and finishes the success screen.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

final class SuccessDoneClickListener
  extends TargetClickListener
{
  final ActivationSuccessActivity activity;
  
  SuccessDoneClickListener(ActivationSuccessActivity activationSuccessActivity)
  {
    this.activity = activationSuccessActivity;
  }
  
  public final void onClick(View view)
  {
    Intent broadcastIntent = new Intent(MobilePaymentsApp.activationSuccessAction);
    this.activity.sendBroadcast(broadcastIntent);
    
    // The intent is built from the application context but started by the activity.
    Intent splashIntent = new Intent(MobilePaymentsApp.getAppContext(), SplashActivity.class);
    
    splashIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    
    this.activity.startActivity(splashIntent);
    
    MobilePaymentsApp.getInstance().needsInitialLoad = true;
    // startActivity does not run the splash screen synchronously, so these fields are set before
    // that screen starts.
    MobilePaymentsApp.getInstance().activationState = MobilePaymentsApp.getInstance().resolveActivationState();
    
    this.activity.finish();
  }
}
