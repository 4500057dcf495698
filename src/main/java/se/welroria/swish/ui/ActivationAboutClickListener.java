/*
 * Moves activation onward on click: it opens ActivationMainActivity when
 * MobilePaymentsApp.isBankIdInstalled() holds, and otherwise reports an error through the shared
 * BaseActivity.errorDialog.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

final class ActivationAboutClickListener extends TargetClickListener {
    final ActivationAboutActivity activity;

    ActivationAboutClickListener(ActivationAboutActivity activity) {
        this.activity = activity;
    }

    /**
     * Without BankID installed, the click shows the BankID-missing error instead.
     */
    public final void onClick(View view) {
        if (MobilePaymentsApp.isBankIdInstalled()) {
            Intent intent = new Intent(activity, ActivationMainActivity.class);
            // SINGLE_TOP with CLEAR_TOP reuses an ActivationMainActivity already in the task and
            // finishes the activities stacked above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            // Android applies this transition only when it is called right after startActivity;
            // the return then skips the error dialog.
            activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out);
            return;
        }
        BaseActivity.errorDialog.setLocalError(2, 1);
        BaseActivity.errorDialog.show(activity);
    }
}
