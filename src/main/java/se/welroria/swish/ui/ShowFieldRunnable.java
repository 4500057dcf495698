package se.welroria.swish.ui;

final class ShowFieldRunnable implements Runnable {
    final NumpadController host;

    ShowFieldRunnable(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void run() {
        // Does nothing without a label or while it is visible. The hint is cleared as the label
        // animates in.
        if (host.labelView == null || host.labelView.getVisibility() == 0) {
            return;
        }
        host.editText.setHint("");
        host.labelView.setVisibility(0);
        host.labelView.startAnimation(host.jumpAnimation);
        host.editText.setCursorVisible(true);
    }
}
