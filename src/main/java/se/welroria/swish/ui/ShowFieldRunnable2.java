package se.welroria.swish.ui;

final class ShowFieldRunnable2
  implements Runnable
{
  final AddFavoriteActivity activity;
  
  ShowFieldRunnable2(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  public final void run()
  {
    // Posted 200 ms after the keyboard hides, to bring back the save button.
    this.activity.saveButton.setVisibility(0);
  }
}
