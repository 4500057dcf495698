/*
 * Puts a help section header back into its collapsed look by swapping the background and trading
 * the opened indicator for the closed one. HelpSectionToggleListener builds it with the three
 * views to change, and run touches only those views.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.RelativeLayout;

import se.welroria.swish.R;

/**
 * Runs after a collapse animation to undo the header changes made when the section was opened.
 */
final class CollapseTransactionsHelpRunnable
  implements Runnable
{
  final HelpSectionToggleListener listener;
  /**
   * The header whose background is swapped; all three views must be non-null when run is called.
   */
  final RelativeLayout slideUppingRelativeLayout;
  final View imageView;
  final View indicatorOpened;
  
  CollapseTransactionsHelpRunnable(HelpSectionToggleListener listener, RelativeLayout slideUppingRelativeLayout, View imageView, View indicatorOpened)
  {
    this.listener = listener;
    this.slideUppingRelativeLayout = slideUppingRelativeLayout;
    this.imageView = imageView;
    this.indicatorOpened = indicatorOpened;
  }
  
  public final void run()
  {
    // imageView holds the closed indicator, so it becomes visible while the opened one is gone.
    this.slideUppingRelativeLayout.setBackgroundResource(R.drawable.help_collapsed);
    this.imageView.setVisibility(View.VISIBLE);
    this.indicatorOpened.setVisibility(View.GONE);
  }
}
