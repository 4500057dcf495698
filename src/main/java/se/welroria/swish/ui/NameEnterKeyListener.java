/*
 * Key listener for AddFavoriteActivity's name field: when Enter is released, it hides the name
 * helper's numpad if there is one, focuses the number field and shows the save button.
 */
package se.welroria.swish.ui;

import android.view.KeyEvent;
import android.view.View;

final class NameEnterKeyListener
  implements View.OnKeyListener
{
  final AddFavoriteActivity activity;
  
  NameEnterKeyListener(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final boolean onKey(View view, int keyCode, KeyEvent event)
  {
    // Enter key released: move on to the number field
    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
    {
      // nameInputHelper may be null here, so it is checked before hideNumpad.
      if (this.activity.nameInputHelper != null) {
        this.activity.nameInputHelper.hideNumpad();
      }
      this.activity.numberInput.requestFocus();
      this.activity.saveButton.setVisibility(View.VISIBLE);
    }
    // Returning false leaves the key event to the view's default handling.
    return false;
  }
}
