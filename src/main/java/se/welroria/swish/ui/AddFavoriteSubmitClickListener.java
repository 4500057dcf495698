/*
 * Hands each click straight to the add-favorite activity's submitFavorite, with no checks of its
 * own.
 */
package se.welroria.swish.ui;

import android.view.View;

final class AddFavoriteSubmitClickListener
  implements View.OnClickListener
{
  final AddFavoriteActivity activity;
  
  AddFavoriteSubmitClickListener(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void onClick(View view)
  {
    this.activity.submitFavorite();
  }
}
