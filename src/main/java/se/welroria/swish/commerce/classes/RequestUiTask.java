/*
 * Shows the given error dialog in the base application context; RequestCallback posts it to the UI
 * thread for server errors when that context is an Activity.
 */
package se.welroria.swish.commerce.classes;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.dialog.ErrorDialog;

final class RequestUiTask implements Runnable {
    final RequestCallback parent;
    final ErrorDialog state;

    RequestUiTask(RequestCallback requestCallback, ErrorDialog errorDialog) {
        this.parent = requestCallback;
        this.state = errorDialog;
    }

    @Override
    public final void run() {
        state.show(MobilePaymentsApp.getBaseAppContext());
    }
}
