/*
 * Click handler that calls requestReturnFocus, tells the controller's focusListener that the field
 * lost focus, and hides the keyboard for the clicked view.
 */
package se.welroria.swish.ui;

import android.view.View;

final class HideClickListener implements View.OnClickListener {
    final NumpadController host;

    HideClickListener(NumpadController controller) {
        this.host = controller;
    }

    @Override public final void onClick(View view) {
        host.requestReturnFocus();
        host.focusListener.onFocusChange(host.editText, false);
        host.hideKeyboard(view);
    }
}
