package se.welroria.swish.ui;

final class ShowViewRunnable implements Runnable {
    final NumpadController host;

    ShowViewRunnable(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void run() {
        // 0 is View.VISIBLE, so repeated posts never restart the show animation.
        if (host.numpadView.getVisibility() != 0) {
            host.hideHandler = null;
            host.numpadView.setVisibility(0);
            host.numpadView.startAnimation(host.showAnimation);
        }
    }
}
