/*
 * Shows the field's label with the jump animation, clears the hint and makes the cursor visible.
 * It does nothing when there is no label or the label is already visible, so repeated posts
 * animate only once.
 */
package se.welroria.swish.ui;

import android.view.View;

final class ShowLabelRunnable implements Runnable {
    final NumpadController host;

    ShowLabelRunnable(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void run() {
        if (host.labelView == null || host.labelView.getVisibility() == View.VISIBLE) {
            return;
        }
        host.editText.setHint("");
        host.labelView.setVisibility(View.VISIBLE);
        host.labelView.startAnimation(host.jumpAnimation);
        host.editText.setCursorVisible(true);
    }
}
