/*
 * Click handler for AddFavoriteActivity that moves focus from the name field back to the number
 * field and makes the save button visible again.
 */
package se.welroria.swish.ui;

import android.view.View;

final class NameBackClickListener
  implements View.OnClickListener
{
  final AddFavoriteActivity activity;
  
  NameBackClickListener(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void onClick(View view)
  {
    // The name field's back key returns to the number field.
    this.activity.numberInput.requestFocus();
    this.activity.saveButton.setVisibility(View.VISIBLE);
  }
}
