/*
 * Toggles one expandable section of the transactions help screen on click. expandedIndex points at
 * the section's header layout in helpViewIds, and the next entry is the text view, which is
 * animated between zero and expandedHeight. The static lastIndex in TransactionsHelpActivity
 * tracks the open section, so opening one section collapses the previous one; -1 means none is
 * open. Each click ends by posting a scroll 260 ms later, just after the 250 ms animation.
 */
package se.welroria.swish.ui;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.R;
import se.welroria.swish.utils.ExpandAnimation;

final class HelpSectionToggleListener
  implements View.OnClickListener
{
  final TransactionsHelpActivity activity;
  /**
   * Index of this section's header in helpViewIds; its text view sits at expandedIndex + 1.
   */
  int expandedIndex;
  /**
   * Full text height, stored by HeightCaptureLayoutListener; 0 until that listener has run.
   */
  int expandedHeight;
  
  HelpSectionToggleListener(TransactionsHelpActivity activity)
  {
    this.activity = activity;
    this.expandedIndex = 0;
    this.expandedHeight = 0;
  }
  
  /**
   * Collapses a section: it shrinks the text over 250 ms, then after the same delay posts
   * CollapseTransactionsHelpRunnable with the header and both indicators.
   */
  private void animateSection(RelativeLayout layout, TextView textView, View indicatorClosed, View indicatorOpened)
  {
    ExpandAnimation animation = new ExpandAnimation(textView, this.expandedHeight, false);
    
    animation.setDuration(250L);
    textView.startAnimation(animation);
    
    new Handler().postDelayed(
      new CollapseTransactionsHelpRunnable(this, layout, indicatorClosed, indicatorOpened), 250L);
  }
  
  public final void onClick(View v)
  {
    RelativeLayout clickedLayout = (RelativeLayout) this.activity.findViewById(TransactionsHelpActivity.helpViewIds[this.expandedIndex]);
    ImageView clickedClosedInd = (ImageView) clickedLayout.findViewById(R.id.imgExpandIndicatorClosed);
    ImageView clickedOpenedInd = (ImageView) clickedLayout.findViewById(R.id.imgExpandIndicatorOpened);
    TextView clickedTextView = (TextView) this.activity.findViewById(TransactionsHelpActivity.helpViewIds[(this.expandedIndex + 1)]);
    
    RelativeLayout lastLayout = null;
    ImageView lastClosedInd = null;
    ImageView lastOpenedInd = null;
    TextView lastTextView = null;
    // A lastIndex of -1 means no section is open, so the last-section views stay null and are not
    // used.
    if (TransactionsHelpActivity.lastIndex >= 0)
    {
      lastLayout = (RelativeLayout) this.activity.findViewById(TransactionsHelpActivity.helpViewIds[TransactionsHelpActivity.lastIndex]);
      lastClosedInd = (ImageView) lastLayout.findViewById(R.id.imgExpandIndicatorClosed);
      lastOpenedInd = (ImageView) lastLayout.findViewById(R.id.imgExpandIndicatorOpened);
      lastTextView = (TextView) this.activity.findViewById(TransactionsHelpActivity.helpViewIds[(TransactionsHelpActivity.lastIndex + 1)]);
    }
    
    // A nonzero height means this section is open, so the click closes it and clears lastIndex.
    if (clickedTextView.getHeight() != 0)
    {
      animateSection(clickedLayout, clickedTextView, clickedClosedInd, clickedOpenedInd);
      
      TransactionsHelpActivity.lastIndex = -1;
    }
    else
    {
      // Collapse the previously opened section before expanding this one
      if (TransactionsHelpActivity.lastIndex >= 0) {
        animateSection(lastLayout, lastTextView, lastClosedInd, lastOpenedInd);
      }
      ExpandAnimation animation = new ExpandAnimation(clickedTextView, this.expandedHeight, true);
      
      animation.setDuration(250L);
      clickedTextView.startAnimation(animation);
      
      // The header switches to the expanded background and opened indicator at once, while the
      // text is still growing.
      clickedLayout.setBackgroundResource(R.drawable.help_exp);
      clickedClosedInd.setVisibility(View.GONE);
      clickedOpenedInd.setVisibility(View.VISIBLE);
      
      TransactionsHelpActivity.lastIndex = this.expandedIndex;
    }
    new Handler().postDelayed(new TransactionsHelpScroller(this), 
      260L);
  }
}
