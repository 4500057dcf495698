package se.welroria.swish.ui;

import android.view.View;
import android.widget.AdapterView;

final class FavoriteItemClickListener
  extends TargetItemClickListener
{
  final AddFavoriteActivity activity;
  final String contactName;
  
  FavoriteItemClickListener(AddFavoriteActivity paramAddFavoriteActivity, String paramString)
  {
    this.activity = paramAddFavoriteActivity;
    this.contactName = paramString;
  }
  
  /**
   * Position indexes contactMatches, so the list must match the dialog's entries in order.
   * alertDialog must be non-null here.
   */
  public final void onItemClick(AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    this.activity.resetMatchState();
    BaseActivity.alertDialog.dismiss();
    BaseActivity.alertDialog = null;
    PhoneNumberEntry number = (PhoneNumberEntry) this.activity.contactMatches.get(paramInt);
    // Fields are filled between resetMatchState and restoreMatchState.
    this.activity.fillFields(number.toString(), this.contactName);
    
    this.activity.restoreMatchState();
  }
}
