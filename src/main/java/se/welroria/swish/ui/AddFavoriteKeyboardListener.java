/*
 * Infers from each layout pass of AddFavoriteActivity's root view whether the soft keyboard is
 * open, by comparing the height the root view loses with the content view's top offset. When the
 * keyboard seems closed, it posts a ShowSaveButtonRunnable after 200 ms and broadcasts
 * KeyboardWillHide locally. When it seems open, it hides the save button, closes the keyboard
 * again if the focused field is the phone-type field tagged etNumber, and broadcasts
 * KeyboardWillShow with the computed height. Receivers elsewhere depend on these action strings
 * and on the KeyboardHeight extra exactly as written.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class AddFavoriteKeyboardListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  /**
   * The activity whose rootView, saveButton, window and focus are read on every pass; rootView and
   * saveButton must be set before this listener is registered.
   */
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
    // The content view's top is the space above the content, such as the status bar.
    int contentViewTop = rootWindow.findViewById(android.R.id.content).getTop();
    
    // True when the extra height fits above the content, which is treated as the keyboard being
    // hidden.
    boolean hasStatusBar = viewsHeight <= contentViewTop;
    
    // LocalBroadcastManager delivers only inside this app's process, so receivers must register
    // with this same manager to get the two broadcasts.
    LocalBroadcastManager bManager = LocalBroadcastManager.getInstance(this.activity);
    if (hasStatusBar)
    {
      ShowSaveButtonRunnable runnable = new ShowSaveButtonRunnable(this.activity);
      // A Handler built here binds to the calling thread's looper, which is the UI thread for
      // layout callbacks, so the runnable runs there 200 ms later.
      new Handler().postDelayed(runnable, 200L);
      
      bManager.sendBroadcast(new Intent("KeyboardWillHide"));
    }
    else
    {
      // For example, a root of 1920 and a view of 1080 leave 840. With a content top of 75, the
      // keyboard height is 765.
      int keyboardHeight = viewsHeight - contentViewTop;
      
      this.activity.saveButton.setVisibility(View.GONE);
      // getCurrentFocus() or its tag may be null. The exception is swallowed so the height below
      // is still reported.
      try
      {
        String viewTag = this.activity.getCurrentFocus().getTag().toString();
        if ((viewTag.equals("etNumber")) && 
          (((EditText)this.activity.getCurrentFocus()).getInputType() == InputType.TYPE_CLASS_PHONE))
        {
          InputMethodManager imm = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
          
          imm.hideSoftInputFromWindow(this.activity.getCurrentFocus().
                  getWindowToken(), 0);
          // Keeps the keyboard closed for this window.
          this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
      }
      catch (Exception e) {}
      Intent intent = new Intent("KeyboardWillShow");
      // Receivers read the height, in pixels, under the KeyboardHeight key.
      intent.putExtra("KeyboardHeight", keyboardHeight);
      bManager.sendBroadcast(intent);
    }
  }
}
