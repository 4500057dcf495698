/*
 * View.OnClickListener that keeps the MobilePaymentsActivity it is constructed with in a final
 * field for its whole life.
 */
package se.welroria.swish.ui;

import android.view.View;

/**
 * Keeps the activity it was created with.
 */
final class MobilePaymentsMenuClickListener implements View.OnClickListener
{
    final MobilePaymentsActivity activity;

    MobilePaymentsMenuClickListener(MobilePaymentsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        view.getId();
    }

}
