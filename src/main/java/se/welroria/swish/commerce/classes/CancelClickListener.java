/*
 * Closes the payment flow when its dialog button is pressed by broadcasting the app's close
 * action, marked not good and not e-commerce, with the parent request's callback URL.
 */
package se.welroria.swish.commerce.classes;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

final class CancelClickListener implements View.OnClickListener {

    final RequestCallback parent;

    CancelClickListener(RequestCallback requestCallback) {
        this.parent = requestCallback;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(MobilePaymentsApp.closeAction);
        intent.putExtra("good", false);
        intent.putExtra("PR_CLOSE_IS_ECOM", false);
        intent.putExtra("callback", parent.callbackUrl);
        // Sent through the base application context, so no Activity is needed.
        MobilePaymentsApp.getBaseAppContext().sendBroadcast(intent);
    }
}
