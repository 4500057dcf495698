package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class AddFavoriteNumberTextWatcher
  implements TextWatcher
{
  final AddFavoriteActivity activity;
  
  AddFavoriteNumberTextWatcher(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void afterTextChanged(Editable paramEditable)
  {
    // Any change to the number clears the form state, including text set in code.
    this.activity.clearState();
  }
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
