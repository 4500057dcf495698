/*
 * Animation callback for the label shown with the numpad field. When the label's hide animation
 * ends, the label is made invisible and its animation cleared; start and repeat need no action.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideFieldAnimationListener implements Animation.AnimationListener {
    final NumpadController host;

    HideFieldAnimationListener(NumpadController controller) {
        this.host = controller;
    }

    /**
     * INVISIBLE, so the hidden label keeps its layout space, unlike GONE.
     */
    @Override public final void onAnimationEnd(Animation animation) {
        host.labelView.setVisibility(View.INVISIBLE);
        host.labelView.clearAnimation();
    }

    @Override public final void onAnimationRepeat(Animation animation) {
    }

    @Override public final void onAnimationStart(Animation animation) {
    }
}
