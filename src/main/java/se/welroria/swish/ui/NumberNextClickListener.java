/*
 * Click handler that moves AddFavoriteActivity from the number field to the name field and
 * schedules the name helper to show; unlike NameEnterKeyListener, it needs nameInputHelper to be
 * non-null.
 */
package se.welroria.swish.ui;

import android.view.View;

final class NumberNextClickListener
  implements View.OnClickListener
{
  final AddFavoriteActivity activity;
  
  NumberNextClickListener(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void onClick(View view)
  {
    // The number field's next key moves on to the name field and shows its helper.
    this.activity.nameInput.requestFocus();
    this.activity.nameInputHelper.scheduleShow();
  }
}
