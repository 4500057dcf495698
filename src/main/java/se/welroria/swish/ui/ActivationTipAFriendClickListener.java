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
    Intent intent = new Intent(this.activity, TipAFriendActivity.class);
    
    // CLEAR_TOP | SINGLE_TOP plus NO_ANIMATION (0x24010000) opens the screen without a transition.
    intent.setFlags(604045312);
    this.activity.startActivity(intent);
  }
}
