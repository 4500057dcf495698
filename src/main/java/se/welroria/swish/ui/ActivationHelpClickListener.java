/*
 * Opens the activation help screen when a view is clicked, launching it from the stored activation
 * activity with a fast fade-in and fade-out transition.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.R;

final class ActivationHelpClickListener
  implements View.OnClickListener
{
  final ActivationMainActivity activity;
  
  ActivationHelpClickListener(ActivationMainActivity activationMainActivity)
  {
    this.activity = activationMainActivity;
  }
  
  public final void onClick(View view)
  {
    Intent intent = new Intent(this.activity, ActivationHelpActivity.class);
    // CLEAR_TOP | SINGLE_TOP reuses an existing help screen instead of stacking
    // another.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    
    this.activity.startActivity(intent);
    // overridePendingTransition is called right after startActivity so the fade pair applies to
    // this launch.
    this.activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
  }
}
