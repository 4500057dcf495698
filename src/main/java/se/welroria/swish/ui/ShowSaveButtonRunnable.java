/*
 * Makes the add-favorite activity's save button visible when run, so the change can be scheduled
 * as a task.
 */
package se.welroria.swish.ui;

import android.view.View;

final class ShowSaveButtonRunnable
  implements Runnable
{
  final AddFavoriteActivity activity;
  
  ShowSaveButtonRunnable(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void run()
  {
    this.activity.saveButton.setVisibility(View.VISIBLE);
  }
}
