/*
 * Long-press handler that starts the auto-repeat by resetting repeatCount and running repeatTask
 * at once; returning false leaves the long click unconsumed.
 */
package se.welroria.swish.ui;

import android.view.View;

final class RepeatLongClickListener implements View.OnLongClickListener {
    final NumpadController host;

    RepeatLongClickListener(NumpadController controller) {
        this.host = controller;
    }

    @Override public final boolean onLongClick(View view) {
        NumpadController numpad = this.host;
        numpad.repeatCount = 0;
        numpad.repeatTask.run();
        return false;
    }
}
