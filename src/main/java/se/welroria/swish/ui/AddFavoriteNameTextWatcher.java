package se.welroria.swish.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class AddFavoriteNameTextWatcher
  implements TextWatcher
{
  final AddFavoriteActivity activity;
  
  AddFavoriteNameTextWatcher(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void afterTextChanged(Editable paramEditable)
  {
    // Any change to the name clears the form state.
    this.activity.clearState();
  }
  
  public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
}
