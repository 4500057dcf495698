/*
 * Parses WebSocket text as STOMP frames and updates the owning StompClient's connected,
 * connecting, hasError and receiptId flags. The single-letter messages "o" and "h" trigger a
 * CONNECT. Other text is split into command, headers and body, then routed to the CONNECTED
 * handshake, the ping reply, the DISCONNECT receipt or client.onMessage. Errors and closes hand
 * control to StompClient.scheduleReconnect.
 */
package se.welroria.swish.commerce.classes;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import se.welroria.swish.commerce.classes.websocket.WebSocketListener;

// WebSocketListener implementation that drives the STOMP-frame handshake state
// machine of a StompClient.
final class StompFrameListener implements WebSocketListener
{
    // The outer StompClient whose flags + reconnect-logic this listener drives.
    final StompClient client;

    StompFrameListener(StompClient client)
    {
        this.client = client;
    }

    @Override
    public final void onError()
    {
        // Flags are not reset here; isSessionAlive clears them once the connection reports it is
        // no longer open.
        StompClient.scheduleReconnect(client);
    }

    @Override
    public final void onMessage(final String data)
    {
        // A null message changes no state.
        if (data == null)
            return;

        String multiBuffer = data.trim();

        // Both "o" and "h" send CONNECT only while the client is neither connected nor errored,
        // and sendConnect also skips while a CONNECT is in flight, so repeats do not send it
        // twice.
        if (multiBuffer.equals("o"))
        {
            if (!client.connected && !client.hasError)
            {
                client.sendConnect();
            }
        }
        else if (multiBuffer.equals("h"))
        {
            if (!client.connected && !client.hasError)
                client.sendConnect();
        }
        else
        {
            int index1 = multiBuffer.indexOf("\n");
            // A message with no newline changes no state.
            if (index1 == -1)
            {
                new JSONException("STOMP format error COMMAND");
            }
            else
            {
                String command = multiBuffer.substring(0, index1).trim().toUpperCase();
                multiBuffer = multiBuffer.substring(index1 + 1).trim();
                // For "CONNECTED\nversion:1.1\n\n", trimming leaves "CONNECTED\nversion:1.1". The
                // command is CONNECTED and the rest is "version:1.1". With no blank line, index1
                // becomes the length, 11, so headers is "version:1.1\n" and the body stays empty.
                index1 = multiBuffer.indexOf("\n\n");
                if (index1 == -1)
                    index1 = multiBuffer.length();

                String headers = multiBuffer.substring(0, index1).trim() + "\n";

                String body = "";
                // The body starts two characters past the blank line, skipping both newlines.
                if (multiBuffer.length() >= (index1 + 2))
                    body = multiBuffer.substring(index1 + 2).trim();

                Map<String, String> headerMap = new HashMap<>();

                int counter = 0;
                // Each pass takes one header line and splits it at its first colon, so a value
                // keeps any later colons. At most 150 lines are read, and a duplicate name keeps
                // its last value.
                while (counter++ < 150)
                {
                    int index2 = headers.indexOf("\n");
                    if (headers.length() < 2 || index2 == -1)
                        break;

                    multiBuffer = headers.substring(0, index2).trim();
                    headers = headers.substring(index2 + 1);
                    index2 = multiBuffer.indexOf(":");
                    if (index2 == -1)
                    {
                        new JSONException("STOMP format error HEADER PARAMS");
                        // A header line without a colon ends handling of the whole frame before
                        // any command is acted on.
                        return;
                    }
                    String firstPart = multiBuffer.substring(0, index2).trim();
                    String lastPart = multiBuffer.substring(index2 + 1).trim();
                    headerMap.put(firstPart, lastPart);
                }

                // Remember that the server sent an ERROR frame.
                if (command.equals("ERROR"))
                    client.hasError = true;

                // CONNECTED frame -> mark connected and call onConnected().
                if (command.equals("CONNECTED"))
                {
                    // connected is set before onConnected, so frames sent from that override, and
                    // the subscribe below, pass sendFrame's gate. connecting is cleared only after
                    // that subscribe.
                    client.connected = true;
                    client.onConnected();
                    // Subscribe to the ping topic (id 1).
                    client.subscribe(1, "/topic/ping");
                    client.connecting = false;
                    return;
                }
                else if (command.equals("MESSAGE") && (headerMap.get("subscription").equals("1") || headerMap.get("destination").equals("/topic/ping")))
                {
                    // A ping with subscription id=1 or destination="/topic/ping":
                    // SEND back to "/user/queue/pong" and mark connected.
                    client.connected = true;
                    // The pong goes through sendFrame, which accepts it only because connected was
                    // set just above.
                    client.sendFrame("SEND", "destination:/user/queue/pong");
                    return;
                }

                // If the receipt value is greater than 0 && response MESSAGE == "RECEIPT"
                // && the server receipt-id matches our saved number ->
                // reset receiptId to 0 + close connection + reset all state flags.
                if ((client.receiptId > 0) && (command.equals("RECEIPT")) && headerMap.get("receipt-id").equalsIgnoreCase(Integer.toString(client.receiptId)))
                {
                    // The receipt-id header is compared with receiptId as a decimal string,
                    // ignoring case. On a match the connection is closed and every flag is reset.
                    client.receiptId = 0;
                    StompClient.connection.close();
                    client.connected = false;
                    client.hasError = false;
                    client.connecting = false;
                    return;
                }

                // Otherwise the body is a user payload -> onMessage(body).
                client.onMessage(body);
                // Any frame not handled above passes its body here, including ERROR frames and
                // RECEIPT frames that do not match.
                return;
            }
        }
    }

    @Override
    public final void onOpen()
    {
        // Clearing connecting first keeps sendConnect's in-flight guard from skipping the CONNECT.
        client.connecting = false;

        if (!client.connected)
            client.sendConnect();
    }

    @Override
    public final void onClose()
    {
        // Reset connected/hasError/receiptId/connecting.
        client.connected = false;
        client.hasError = false;
        client.receiptId = 0;
        client.connecting = false;

        // Flags are reset before rescheduling, so the next PingTimerTask check starts from a
        // disconnected state.
        StompClient.scheduleReconnect(client);
    }
}
