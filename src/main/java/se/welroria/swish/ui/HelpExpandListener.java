/*
 * Toggles one section of the favorites help screen as an accordion.
 * FavoritesHelpActivity.helpViewIds holds each section's header id at index and its text id at
 * index + 1. The static FavoritesHelpActivity.selectedIndex records the open section, or -1 if
 * none is open. A click closes this section if it is open; otherwise it closes the open one, grows
 * this one to expandedHeight as measured by HelpHeightListener, and records it. A scroll runs
 * after the animations.
 */
package se.welroria.swish.ui;

import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.R;
import se.welroria.swish.utils.ExpandAnimation;

final class HelpExpandListener implements View.OnClickListener {
    final FavoritesHelpActivity activity;
    /**
     * Header position in helpViewIds; the text id follows at index + 1.
     */
    int index;
    int expandedHeight;

    HelpExpandListener(FavoritesHelpActivity activity) {
        this.activity = activity;
        this.index = 0;
        this.expandedHeight = 0;
    }

    /**
     * Shrinks the text with ExpandAnimation in its false mode over 250 ms, then posts
     * CollapseHelpRunnable with the header and icons to run when the animation ends.
     */
    private void animateExpand(RelativeLayout group, TextView textView, View collapsedIcon, View expandedIcon) {
        Animation animation = new ExpandAnimation(textView, this.expandedHeight, false);
        animation.setDuration(250);
        textView.startAnimation(animation);
        new Handler().postDelayed(new CollapseHelpRunnable(this, group, collapsedIcon, expandedIcon), 250);
    }

    public final void onClick(View view) {
        TextView textView;
        RelativeLayout previousGroup;
        View previousCollapsedIcon;
        View previousExpandedIcon;
        RelativeLayout group = (RelativeLayout) this.activity.findViewById(FavoritesHelpActivity.helpViewIds[this.index]);
        ImageView collapsedIcon = (ImageView) group.findViewById(R.id.imgExpandIndicatorClosed);
        ImageView expandedIcon = (ImageView) group.findViewById(R.id.imgExpandIndicatorOpened);
        TextView textView2 = (TextView) this.activity.findViewById(FavoritesHelpActivity.helpViewIds[this.index + 1]);
        if (FavoritesHelpActivity.selectedIndex >= 0) {
            previousGroup = (RelativeLayout) this.activity.findViewById(FavoritesHelpActivity.helpViewIds[FavoritesHelpActivity.selectedIndex]);
            previousCollapsedIcon = (ImageView) previousGroup.findViewById(R.id.imgExpandIndicatorClosed);
            previousExpandedIcon = (ImageView) previousGroup.findViewById(R.id.imgExpandIndicatorOpened);
            textView = (TextView) this.activity.findViewById(FavoritesHelpActivity.helpViewIds[FavoritesHelpActivity.selectedIndex + 1]);
        } else {
            previousGroup = null;
            previousCollapsedIcon = null;
            previousExpandedIcon = null;
            textView = null;
        }
        // A non-zero text height means this section is open, so it is closed and no section stays
        // selected.
        if (textView2.getHeight() != 0) {
            animateExpand(group, textView2, collapsedIcon, expandedIcon);
            FavoritesHelpActivity.selectedIndex = -1;
        } else {
            // Only one section is open at a time: the previous one is closed before this one
            // grows.
            if (FavoritesHelpActivity.selectedIndex >= 0)
                animateExpand(previousGroup, textView, previousCollapsedIcon, previousExpandedIcon);
            Animation animation = new ExpandAnimation(textView2, expandedHeight, true);
            animation.setDuration(250);
            textView2.startAnimation(animation);
            group.setBackgroundResource(R.drawable.help_exp);
            collapsedIcon.setVisibility(View.GONE);
            expandedIcon.setVisibility(View.VISIBLE);
            FavoritesHelpActivity.selectedIndex = this.index;
        }
        // FavoritesHelpScroller is posted at 260 ms, just after the 250 ms animations finish.
        new Handler().postDelayed(new FavoritesHelpScroller(this), 260);
    }
}
