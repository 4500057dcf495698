package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class AddFavoriteKeyboardListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final AddFavoriteActivity activity;
  
  AddFavoriteKeyboardListener(AddFavoriteActivity addFavoriteActivity)
  {
    this.activity = addFavoriteActivity;
  }
  
  /**
   * Runs on every layout pass. Each pass in the hidden state posts another delayed show.
   */
  public final void onGlobalLayout()
  {
    // Height taken from the root view by anything other than the content, e.g. the soft keyboard
    int viewsHeight = this.activity.rootView.getRootView().getHeight() - 
            this.activity.rootView.getHeight();
    Window rootWindow = this.activity.getWindow();
    // 16908290 is android.R.id.content; its top is the space above the content, such as the status
    // bar.
    int contentViewTop = rootWindow.findViewById(16908290).getTop();
    
    // True when the extra height fits above the content, which is treated as the keyboard being
    // hidden.
    boolean hasStatusBar = viewsHeight <= contentViewTop;
    
    LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this.activity);
    if (hasStatusBar)
    {
      ShowSaveButtonRunnable runnable = new ShowSaveButtonRunnable(this.activity);
      new Handler().postDelayed(runnable, 200L);
      
      bManager.sendBroadcast(new Intent("KeyboardWillHide"));
    }
    else
    {
      // For example, a root of 1920 and a view of 1080 leave 840. With a content top of 75, the
      // keyboard height is 765.
      int keyboardHeight = viewsHeight - contentViewTop;
      
      this.activity.saveButton.setVisibility(8);
      // getCurrentFocus() or its tag may be null. The exception is swallowed so the height below
      // is still reported.
      try
      {
        String viewTag = this.activity.getCurrentFocus().getTag().toString();
        // Input type 3 is TYPE_CLASS_PHONE.
        if ((viewTag.equals("etNumber")) && 
          (((EditText)this.activity.getCurrentFocus()).getInputType() == 3))
        {
          InputMethodManager imm = (InputMethodManager)this.activity.getSystemService("input_method");
          
          imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().
                  getWindowToken(), 0);
          // SOFT_INPUT_STATE_ALWAYS_HIDDEN (3) keeps the keyboard closed for this window.
          this.activity.getWindow().setSoftInputMode(3);
        }
      }
      catch (Exception e) {}
      Intent intent = new Intent("KeyboardWillShow");
      intent.putExtra("KeyboardHeight", keyboardHeight);
      bManager.sendBroadcast(intent);
    }
  }
}
