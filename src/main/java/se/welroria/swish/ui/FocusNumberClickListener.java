package se.welroria.swish.ui;

import android.view.View;

final class FocusNumberClickListener
  implements View.OnClickListener
{
  final AddFavoriteActivity activity;
  
  FocusNumberClickListener(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void onClick(View paramView)
  {
    // Focuses the name field and shows its helper, despite the class name.
    this.activity.nameInput.requestFocus();
    this.activity.nameInputHelper.scheduleShow();
  }
}
