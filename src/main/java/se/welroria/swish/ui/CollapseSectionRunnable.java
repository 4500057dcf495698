/*
 * Finishes collapsing a help section after its shrink animation. HelpToggleListener posts it 250
 * ms after starting the animation, which is the animation's length. It sets the collapsed
 * background, shows shownView and removes hiddenView.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.widget.RelativeLayout;

import se.welroria.swish.R;

final class CollapseSectionRunnable implements Runnable {
    final HelpToggleListener owner;
    final RelativeLayout layout;
    final View shownView;
    final View hiddenView;

    CollapseSectionRunnable(HelpToggleListener owner, RelativeLayout layout, View shownView, View hiddenView) {
        this.owner = owner;
        this.layout = layout;
        this.shownView = shownView;
        this.hiddenView = hiddenView;
    }

    @Override public final void run() {
        this.layout.setBackgroundResource(R.drawable.help_collapsed);
        this.shownView.setVisibility(View.VISIBLE);
        // GONE rather than INVISIBLE, so the hidden indicator frees its layout space.
        this.hiddenView.setVisibility(View.GONE);
    }
}
