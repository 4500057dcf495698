/*
 * Sends the close broadcast without any call to the server.
 */
package se.welroria.swish.commerce.classes;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Closes an m-commerce request that could not be fetched: broadcasts an unsuccessful,
 * non-e-commerce close with the callback URL of the current request, so the merchant gets control
 * back.
 */
final class DeclineClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(MobilePaymentsApp.closeAction);
        intent.putExtra("good", false);
        // PR_CLOSE_IS_ECOM false marks this as an m-commerce close, the same extra that sendClose
        // sets for an m-commerce request.
        intent.putExtra("PR_CLOSE_IS_ECOM", false);
        CommerceSession session = CommerceSession.getInstance();
        // Without a session or a result, the broadcast goes out with no callback extra.
        if (session != null && session.result != null)
            intent.putExtra("callback", session.result.callbackUrl);
        MobilePaymentsApp.getBaseAppContext().sendBroadcast(intent);
    }
}
