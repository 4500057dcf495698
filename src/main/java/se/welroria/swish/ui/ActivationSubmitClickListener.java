/*
 * Handles the activation submit button: it validates the typed phone number, throttles repeat taps
 * using the activity's lastAttemptTime and timeoutMillis, and then either reports a missing
 * network or starts activation with the number from edtPhoneNum. A lastAttemptTime of zero or less
 * turns the throttle off.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.EditText;

import se.welroria.swish.R;
import se.welroria.swish.utils.NetworkUtils;

final class ActivationSubmitClickListener
  extends TargetClickListener
{
  final ActivationMainActivity activity;
  
  ActivationSubmitClickListener(ActivationMainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  /**
   * Submits only when checkPhoneInput accepts the typed text and the last attempt is at least 10 s
   * old.
   */
  public final void onClick(View view)
  {
    if (!this.activity.checkPhoneInput(this.activity.phoneInput.getText().toString())) {
      return;
    }
    // Ignore repeated submits within ten seconds of the last attempt
    if ((this.activity.lastAttemptTime > 0L) && (System.currentTimeMillis() - this.activity.lastAttemptTime < this.activity.timeoutMillis)) {
      return;
    }
    if (!NetworkUtils.isNetworkAvailable())
    {
      BaseActivity.errorDialog.setLocalError(2, 11);
      BaseActivity.errorDialog.show(this.activity);
      
      // Backdating the last attempt leaves only 1000 ms of the throttle window after a network
      // failure. Example: with timeoutMillis 10000 at time T, the value becomes T-9000, and the
      // first tap accepted is at T+1000.
      this.activity.lastAttemptTime = (System.currentTimeMillis() - this.activity.timeoutMillis + 1000L);
      // The progress dialog, busy flag and state are reset so the screen accepts a new submit.
      ActivationMainActivity.dismissProgressDialog(true);
      
      this.activity.busy = false;
      
      this.activity.clearState();
    }
    else
    {
      // The attempt is stamped before startActivation, so a second tap inside the window is
      // ignored while the request runs.
      this.activity.lastAttemptTime = System.currentTimeMillis();
      String str = ((EditText)this.activity.findViewById(R.id.edtPhoneNum)).getText().toString();
      ActivationMainActivity.startActivation(this.activity, str);
    }
  }
}
