/*
 * Animation callback for the numpad's show animation. The view is made visible when the animation
 * starts, so it is drawn while it runs, and again at the end, when the finished animation is also
 * detached.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {
    final NumpadController host;

    ShowAnimationListener(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void onAnimationEnd(Animation animation) {
        host.numpadView.setVisibility(View.VISIBLE);
        host.numpadView.clearAnimation();
    }

    @Override public final void onAnimationRepeat(Animation animation) {
    }

    @Override public final void onAnimationStart(Animation animation) {
        host.numpadView.setVisibility(View.VISIBLE);
    }
}
