package se.welroria.swish.commerce.classes;

import java.util.TimerTask;

import se.welroria.swish.ui.BaseActivity;
import se.welroria.swish.utils.ActivityTracker;

// TimerTask run when the ping interval has elapsed; reconnects the client if the
// session is no longer alive.
final class PingTimerTask extends TimerTask
{
    // The outer StompClient.
    final StompClient client;

    PingTimerTask(StompClient client)
    {
        this.client = client;
    }

    /**
     * Runs on the Timer thread, not the UI thread.
     */
    @Override
    public final void run()
    {
        // Only reconnect if the session is no longer alive.
        if (!client.isSessionAlive())
        {
            // A failing disconnect is ignored so the reconnect still proceeds.
            try
            {
                // Disconnect the stale connection.
                if (StompClient.connection != null)
                    client.disconnect();
            }
            catch (Exception ex)
            {
            }

            // Enable reconnecting.
            client.reconnecting = true;

            // Reschedule only while not closed and the app is in the foreground.
            if (!client.closed && ActivityTracker.isInForeground())
                StompClient.scheduleReconnect(client);

            // Re-connect if there's a started activity.
            if (BaseActivity.startedActivities <= 0)
            {
                // With no started activity, reconnecting is turned off and no connect is made.
                client.reconnecting = false;
            }
            else
            {
                client.connect(client.url);
            }
            // Incremented after scheduleReconnect, so the delay just chosen used the previous
            // count.
            StompClient.reconnectAttempts++;
        }
        else
        {
            // Session alive: reset the attempts counter.
            StompClient.reconnectAttempts = 0;
        }
    }
}
