package se.welroria.swish.commerce.classes;

import android.view.View;

// Click listener for the reset-flow "finish" button; simply calls activity.finish().
final class ResetFinishClickListener implements View.OnClickListener
{
    final ResetRequestRunnable runnable;

    ResetFinishClickListener(ResetRequestRunnable runnable)
    {
        this.runnable = runnable;
    }

    /**
     * Calls finish() only; no result is set and no close broadcast is sent.
     */
    @Override
    public final void onClick(View view)
    {
        runnable.handler.activity.finish();
    }
}
