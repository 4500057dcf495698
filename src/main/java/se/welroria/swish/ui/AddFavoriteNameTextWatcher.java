/*
 * Resets the add-favorite activity through clearState after each edit of the watched text; the
 * other two TextWatcher callbacks are empty.
 */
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
  
  public final void afterTextChanged(Editable s)
  {
    // Runs once per edit, after the Editable has already changed.
    this.activity.clearState();
  }
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
