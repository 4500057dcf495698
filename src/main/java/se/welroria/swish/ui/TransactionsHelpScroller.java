/*
 * Scrolls the transactions help screen so that the section at the listener's expandedIndex is in
 * view. It compares the header top, and the text bottom plus a margin of 20 scaled by
 * scaledDensity, against the visible window of the FadedScrollView, then scrolls up to the header
 * or down by the overflow.
 */
package se.welroria.swish.ui;

import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.widget.FadedScrollView;

final class TransactionsHelpScroller
  implements Runnable
{
  final HelpSectionToggleListener listener;
  
  TransactionsHelpScroller(HelpSectionToggleListener listener)
  {
    this.listener = listener;
  }
  
  public final void run()
  {
    RelativeLayout selectedLayout = (RelativeLayout) this.listener.activity.findViewById(TransactionsHelpActivity.helpViewIds[this.listener.expandedIndex]);
    TextView selectedTextView = (TextView) this.listener.activity.findViewById(TransactionsHelpActivity.helpViewIds[(this.listener.expandedIndex + 1)]);
    
    FadedScrollView scrollView = (FadedScrollView) this.listener.activity.findViewById(R.id.transactionsHelpScroll);
    int scrollPosY = scrollView.getScrollY();
    int scrollHeight = scrollView.getHeight();
    // scrollBottom is the content y at the bottom edge of the visible area.
    int scrollBottom = scrollPosY + scrollHeight;
    
    int topFromScroll = selectedLayout.getTop() - scrollPosY;
    
    int layoutTop = selectedTextView.getTop();
    int layoutHeight = selectedTextView.getHeight();
    // layoutBottom is how far the text bottom plus margin lies below the visible area; a positive
    // value means it is hidden. Example: a text top of 800, height 300 and density 2, with a view
    // starting at 400 and 600 high, gives 800+300+40-1000 = 140, so the view scrolls down 140.
    int layoutBottom = layoutTop + layoutHeight + (int)(20.0F * MobilePaymentsApp.getInstance().scaledDensity) - scrollBottom;
    // Bring the section into view if its header is above or its text below the visible area
    if (topFromScroll < 0) {
      // The header check comes first; the header lands a few density units below the top edge. The
      // density is cast to int before multiplying, so 1.5 gives 3.
      scrollView.scrollToY(selectedLayout.getTop() - 
        (int) MobilePaymentsApp.getInstance().scaledDensity * 3);
    } else if (layoutBottom > 0) {
      scrollView.scrollByOffset(0, layoutBottom);
    }
  }
}
