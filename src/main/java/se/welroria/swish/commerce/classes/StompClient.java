package se.welroria.swish.commerce.classes;

import android.accounts.NetworkErrorException;

import java.util.Timer;
import java.util.TimerTask;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.classes.websocket.EventHandler;
import se.welroria.swish.commerce.classes.websocket.SecureWebSocketConnectionImpl;
import se.welroria.swish.commerce.classes.websocket.WebSocketConnection;
import se.welroria.swish.commerce.classes.websocket.WebSocketConnectionImpl;
import se.welroria.swish.commerce.classes.websocket.WebSocketListener;
import se.welroria.swish.ui.BaseActivity;
import se.welroria.swish.utils.NetworkUtils;

// STOMP-over-WebSocket client with a reconnect timer.
//
// Subscribes to "/topic/ping", answers pings on "/user/queue/pong" and hands
// other message bodies to `onMessage`.
public abstract class StompClient
{
    // The live WebSocket connection (`null` when none).
    static WebSocketConnection connection;
    // Notified when reconnecting keeps failing.
    EventHandler callback;
    // Whether the STOMP session is connected.
    boolean connected = false;
    // Whether a `CONNECT` frame is in-flight (between send and response).
    boolean connecting = false;
    // Whether the server has returned a STOMP `ERROR` frame.
    boolean hasError = false;
    // Whether reconnecting is enabled.
    boolean reconnecting = false;
    // The WSS URL to (re)connect to.
    String url = null;
    // Receipt id of a pending `DISCONNECT` (0 when none).
    int receiptId = 0;
    // Set when disconnecting with no started activities; suppresses rescheduling.
    boolean closed = false;
    // Number of reconnect attempts; selects the retry delay.
    static int reconnectAttempts = 0;
    // The scheduled ping task (cancelled on reschedule).
    static TimerTask pingTask;
    // The Timer that owns `pingTask`.
    static Timer pingTimer;

    // Send a STOMP-`UNSUBSCRIBE` frame for the given subscription id.
    private void unsubscribe(int subscriptionId)
    {
        // Delegate to send the wire-frame.
        sendFrame("UNSUBSCRIBE", "id:" + subscriptionId);
    }

    // Cancels the current ping timer and, while reconnecting is enabled, schedules the
    // next check; the delay grows with the attempts. After one or two failed attempts
    // the callback, if set, is notified and the client disconnects instead.
    static void scheduleReconnect(StompClient client)
    {
        if (pingTimer != null)
        {
            try
            {
                pingTimer.cancel();
                pingTimer.purge();
            }
            catch (Exception ex)
            {
            }
        }

        if (pingTask != null)
        {
            try
            {
                pingTask.cancel();
            }
            catch (Exception ex)
            {
            }
        }

        if (client.reconnecting)
        {
            pingTask = new PingTimerTask(client);
            PaymentRequestManager.cancelTimers();

            long loopTime = 25000;
            if (reconnectAttempts <= 0)
            {
                loopTime = 5000;
            }
            else if ((reconnectAttempts == 1) || (reconnectAttempts == 2))
            {
                if (client.callback != null)
                {
                    client.callback.onEvent();
                    reconnectAttempts = 0;
                    client.disconnect();
                    return;
                }
                loopTime = 10000;
            }
            else if (reconnectAttempts == 3)
            {
                loopTime = 20000;
            }

            pingTimer = new Timer();
            try
            {
                pingTimer.schedule(pingTask, loopTime);
            }
            catch (Exception ex)
            {
            }
        }
        else
        {
            reconnectAttempts = 0;
        }
    }

    // Override-point: fired when the STOMP `CONNECTED` frame arrives.
    public abstract void onConnected();

    // Override-point: fired with the body of a STOMP frame carrying a user payload.
    public abstract void onMessage(String value);

    // Issue a STOMP `SUBSCRIBE` for the given id + destination.
    public final void subscribe(int subscriptionId, final String destination)
    {
        // Build + send the `SUBSCRIBE` frame.
        sendFrame("SUBSCRIBE", "id:" + subscriptionId + "\n" + "destination:" + destination + "\n");
    }

    // Wire-level STOMP frame writer. Three pieces:
    // (1) gate: `CONNECT` allowed unconditionally; everything else waits for `connected`.
    // (2) access `connection` (the WebSocket connection) via the global StompClient handle.
    // (3) format: "COMMAND\n<headers>\n\n\u0000".
    final void sendFrame(final String command, final String headers)
    {
        // Only allow `CONNECT` while not-connected; all other frames require STOMP-handshake-completed.
        if (command.equalsIgnoreCase("CONNECT") || connected)
        {
            try
            {
                // Read the live connection handle.
                WebSocketConnection ws = connection;
                // Build the STOMP frame: COMMAND\n + headers + \n\n + \x00.
                String data = command.toUpperCase() + "\n";
                if (headers != null)
                    data += (headers.trim() + "\n");
                data += "\n";
                data += "\0";
                // Send the frame.
                ws.sendData(data);
            }
            catch (Exception ex)
            {
                // Silently swallow send failures.
            }
        }
    }

    // Disconnect public-API. Clears `reconnecting`, unsubscribes subs 1 + 0, sends a
    // `DISCONNECT` with a random receipt id, resets the flags and closes the connection.
    public final void disconnect()
    {
        // Clear the reconnecting flag.
        reconnecting = false;
        // Mark closed if no activity is started.
        if (BaseActivity.startedActivities == 0)
            closed = true;
        // Unsubscribe ids 1 + 0.
        unsubscribe(1);
        unsubscribe(0);
        // Reset the flag again.
        reconnecting = false;
        // Random receipt-id in the [500..1500] range.
        receiptId = (int)(Math.round(Math.random() * 1000) + 500);
        // Send DISCONNECT with the receipt-id.
        sendFrame("DISCONNECT", "receipt:" + receiptId);
        // Reset connected/connecting/hasError/receiptId locally.
        connected = false;
        connecting = false;
        hasError = false;
        receiptId = 0;
        // Close the WebSocket connection.
        connection.close();
    }

    public final void connect(String url)
    {
        // Skip if an alive session is already up.
        if (!isSessionAlive())
        {
            // Require network availability.
            if (!NetworkUtils.isNetworkAvailable())
            {
                new NetworkErrorException("No network available");
            }
            else
            {
                // Reset all connection state flags.
                connected = false;
                reconnectAttempts = 0;
                hasError = false;
                receiptId = 0;
                // Enable reconnecting.
                reconnecting = true;
                // Clear the closed flag.
                closed = false;
                // Save the target URL.
                this.url = url;
                // Snapshot the reconnecting flag.
                boolean wasReconnecting = reconnecting;
                try
                {
                    // Disconnect the live connection if any.
                    if (connection != null)
                        disconnect();
                }
                catch (Exception ex)
                {
                }
                // Restore the reconnecting flag.
                reconnecting = wasReconnecting;
                // Build the STOMP frame dispatcher.
                WebSocketListener listener = new StompFrameListener(this);
                // Build the WebSocket connection.
                if (MobilePaymentsApp.isLollipopOrNewer())
                {
                    connection = new SecureWebSocketConnectionImpl(listener);
                }
                else
                {
                    connection = new WebSocketConnectionImpl(listener);
                }
                // Start the connection.
                connection.connect(url);
            }
        }
    }

    // Sends the STOMP `CONNECT` frame, guarded by `connecting`. Default STOMP protocol:
    // accept-version:1.1 + heart-beat:0,0. The server replies with `CONNECTED` or `ERROR`.
    public final void sendConnect()
    {
        // Skip if a CONNECT is already in-flight.
        if (!connecting)
        {
            // Mark connecting.
            connecting = true;
            // Send the CONNECT frame.
            sendFrame("CONNECT", "accept-version:1.1\n" + "heart-beat:0,0\n");
        }
    }

    protected final boolean isSessionAlive()
    {
        boolean answer = false;

        if (connection != null)
        {
            if (!connection.isOpen())
            {
                connected = false;
                connecting = false;
                receiptId = 0;
                hasError = false;
            }
            else
            {
                answer = (connecting ? true : connected);
            }
        }
        return answer;
    }
}
