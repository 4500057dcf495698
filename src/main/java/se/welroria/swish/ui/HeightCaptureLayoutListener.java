/*
 * Measures a view once it has been laid out: on the first global layout pass, it stores the view's
 * height in the help toggle listener, collapses the view to zero height and unregisters itself.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.ViewTreeObserver;

final class HeightCaptureLayoutListener
  implements ViewTreeObserver.OnGlobalLayoutListener
{
  final HelpSectionToggleListener listener;
  final View target;
  
  HeightCaptureLayoutListener(HelpSectionToggleListener listener, View targetView)
  {
    this.listener = listener;
    this.target = targetView;
  }
  
  public final void onGlobalLayout()
  {
    // Remember the laid-out height, then collapse the view to zero height
    this.listener.expandedHeight = this.target.getHeight();
    this.target.getLayoutParams().height = 0;
    this.target.requestLayout();
    
    // Unregistering matters: requestLayout triggers another layout pass, which would otherwise
    // record a height of 0.
    this.target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
