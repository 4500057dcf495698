/*
 * Revalidates the activation phone number after each edit by passing the field's current text to
 * checkPhoneInput, the same check the submit listener runs; the boolean result is ignored here.
 */
package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneNumberTextWatcher
  implements TextWatcher
{
  final ActivationMainActivity activity;
  
  PhoneNumberTextWatcher(ActivationMainActivity mainActivity)
  {
    this.activity = mainActivity;
  }
  
  public final void afterTextChanged(Editable s)
  {
    // Reads phoneInput again rather than using the Editable passed in.
    this.activity.checkPhoneInput(this.activity.phoneInput.getText().toString());
  }
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
