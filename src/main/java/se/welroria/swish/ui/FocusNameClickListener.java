package se.welroria.swish.ui;

import android.view.View;

final class FocusNameClickListener
  implements View.OnClickListener
{
  final AddFavoriteActivity activity;
  
  FocusNameClickListener(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void onClick(View paramView)
  {
    // Focuses the number field, despite the class name.
    this.activity.numberInput.requestFocus();
    this.activity.saveButton.setVisibility(0);
  }
}
