/*
 * Runnable that shows the numpad view with showAnimation and clears the controller's showHandler
 * reference.
 */
package se.welroria.swish.ui;

import android.view.View;

final class ShowViewRunnable implements Runnable {
    final NumpadController host;

    ShowViewRunnable(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void run() {
        // Once visible, repeated posts never restart the show animation.
        if (host.numpadView.getVisibility() != View.VISIBLE) {
            host.showHandler = null;
            host.numpadView.setVisibility(View.VISIBLE);
            host.numpadView.startAnimation(host.showAnimation);
        }
    }
}
