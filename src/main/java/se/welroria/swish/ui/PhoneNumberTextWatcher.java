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
  
  public final void afterTextChanged(Editable paramEditable)
  {
    // Re-checks the input after every edit. The returned value is not used here.
    this.activity.nullToEmpty(this.activity.phoneInput.getText().toString());
  }
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
