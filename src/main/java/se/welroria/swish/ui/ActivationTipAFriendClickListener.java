/*
 * Opens TipAFriendActivity from the activation success screen. With CLEAR_TOP and SINGLE_TOP, a
 * TipAFriendActivity already in the task is brought forward and the screens above it are closed,
 * rather than a second copy being stacked.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

final class ActivationTipAFriendClickListener
  extends TargetClickListener
{
  final ActivationSuccessActivity activity;
  
  ActivationTipAFriendClickListener(ActivationSuccessActivity activationSuccessActivity)
  {
    this.activity = activationSuccessActivity;
  }
  
  public final void onClick(View view)
  {
    // The success activity is the context, so the new screen starts in its task.
    Intent intent = new Intent(this.activity, TipAFriendActivity.class);
    
    // CLEAR_TOP | SINGLE_TOP plus NO_ANIMATION opens the screen without a transition.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    this.activity.startActivity(intent);
  }
}
