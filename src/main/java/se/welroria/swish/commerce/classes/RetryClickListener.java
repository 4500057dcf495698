/*
 * Retries by calling sendRequest again with the parent's access token and callback URL, which
 * resets the session before fetching.
 */
package se.welroria.swish.commerce.classes;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

    final RequestCallback parent;

    RetryClickListener(RequestCallback requestCallback) {
        this.parent = requestCallback;
    }

    @Override
    public final void onClick(View v) {
        parent.controller.sendRequest(parent.accessToken, parent.callbackUrl);
    }
}
