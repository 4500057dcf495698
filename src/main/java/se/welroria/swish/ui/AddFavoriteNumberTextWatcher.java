/*
 * Resets the add-favorite activity through clearState after each edit of the watched text, the
 * same way the name watcher does; the other two callbacks are empty.
 */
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
  
  public final void afterTextChanged(Editable s)
  {
    // Runs after each edit has been applied.
    this.activity.clearState();
  }
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public final void onTextChanged(CharSequence s, int start, int before, int count) {}
}
