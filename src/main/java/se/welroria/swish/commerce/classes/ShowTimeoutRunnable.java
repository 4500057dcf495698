/*
 * Switches the request screen to its expired state and keeps processing set afterwards, so the pay
 * button stays blocked and the close button ends the request without a decline call.
 */
package se.welroria.swish.commerce.classes;

// Shows the timeout state on the payment request activity.
final class ShowTimeoutRunnable implements Runnable
{
    // The parent TimeoutCallback holding the activity.
    final TimeoutCallback holder;

    /**
     * Kept so run() can reach the activity through the callback.
     */
    ShowTimeoutRunnable(TimeoutCallback cb)
    {
        this.holder = cb;
    }

    /**
     * processing is set only after showTimeout, so that call still sees the previous value.
     */
    @Override
    public final void run()
    {
        holder.activity.showTimeout();
        // Mark the activity as processing again.
        holder.activity.processing = true;
    }
}
