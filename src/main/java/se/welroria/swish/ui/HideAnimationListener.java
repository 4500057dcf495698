/*
 * Animation callback for the numpad's hide animation. When it ends, the numpad view is set to GONE
 * so it frees its layout space, and the finished animation is detached from the view.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
    final NumpadController host;

    HideAnimationListener(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void onAnimationEnd(Animation animation) {
        host.numpadView.setVisibility(View.GONE);
        host.numpadView.clearAnimation();
    }

    @Override public final void onAnimationRepeat(Animation animation) {
    }

    @Override public final void onAnimationStart(Animation animation) {
    }
}
