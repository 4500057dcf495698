/*
 * One step of the key auto-repeat. Each run sets suppressFocus, clicks the key view at index 11,
 * and reposts itself 100 ms later on the shared handler, creating the handler if needed. A real
 * key click clears the handler and so ends the repeat.
 */
package se.welroria.swish.ui;

import android.os.Handler;

final class RepeatClickRunnable implements Runnable {
    final NumpadController host;

    RepeatClickRunnable(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void run() {
        host.repeatCount++;
        // The long press resets the count to 0, so runs 1 to 30 click and run 31 returns, which
        // gives at most 30 clicks per long press.
        if (host.repeatCount > 30) {
            return;
        }
        if (host.keyViews[11] != null) {
            NumpadController.suppressFocus = true;
            host.keyViews[11].performClick();
            if (NumpadController.sharedHandler == null) {
                NumpadController.sharedHandler = new Handler();
            }
            NumpadController.sharedHandler.postDelayed(host.repeatTask, 100L);
        }
    }
}
