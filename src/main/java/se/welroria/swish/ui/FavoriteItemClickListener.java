/*
 * Handles a pick from a list of contact matches: it hides the numpads, dismisses the shared alert
 * dialog, and fills the favorite fields with the chosen number and the stored contact name.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.AdapterView;

final class FavoriteItemClickListener
  extends TargetItemClickListener
{
  final AddFavoriteActivity activity;
  final String contactName;
  
  FavoriteItemClickListener(AddFavoriteActivity activity, String contactName)
  {
    this.activity = activity;
    this.contactName = contactName;
  }
  
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.activity.hideNumpads();
    BaseActivity.alertDialog.dismiss();
    // The static dialog reference is cleared after dismissing, so later code has to create a new
    // one.
    BaseActivity.alertDialog = null;
    // position indexes contactMatches, so that list must still match the list shown when the item
    // is clicked.
    PhoneNumberEntry number = (PhoneNumberEntry) this.activity.contactMatches.get(position);
    // Fields are filled between hideNumpads and clearContactMatches.
    this.activity.fillFields(number.toString(), this.contactName);
    
    this.activity.clearContactMatches();
  }
}
