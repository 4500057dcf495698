/*
 * Shows the given error dialog in the base application context; ReplyHandler posts it to the UI
 * thread when that context is an Activity.
 */
package se.welroria.swish.commerce.classes;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.dialog.ErrorDialog;

final class ReplyUiTask implements Runnable {
    final ReplyHandler parent;
    final ErrorDialog state;

    ReplyUiTask(ReplyHandler replyHandler, ErrorDialog errorDialog) {
        this.parent = replyHandler;
        this.state = errorDialog;
    }

    @Override
    public final void run() {
        state.show(MobilePaymentsApp.getBaseAppContext());
    }
}
