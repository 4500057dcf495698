// Test/run stand-in for the app's back end: the STOMP 1.1 channel over a WebSocket (Java-WebSocket 1.3.0).
package stubserver;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

/**
 * One STOMP frame per text message, no SockJS wrapping. The upgrade must carry a known
 * installationId header; ecom payment requests go to /user/queue/paymentrequest, pings to
 * /topic/ping. No RECEIPT or ERROR frames are sent (the app mishandles both).
 */
final class StompChannel extends WebSocketServer
{
	static final String PATH = "/mpc-swish/api/v2/websocket";
	static final String REQUEST_QUEUE = "/user/queue/paymentrequest";
	static final String PING_TOPIC = "/topic/ping";

	private static final class Client
	{
		final String msisdn;
		// destination -> subscription id
		final Map<String, String> subscriptions = new ConcurrentHashMap<>();

		Client(final String msisdn)
		{
			this.msisdn = msisdn;
		}
	}

	private final Store store;
	private final Map<WebSocket, Client> clients = new ConcurrentHashMap<>();
	private final AtomicLong messageIds = new AtomicLong();

	StompChannel(final InetSocketAddress address, final Store store)
	{
		super(address);
		this.store = store;
	}

	@Override
	public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(final WebSocket conn, final Draft draft, final ClientHandshake request)
			throws InvalidDataException
	{
		String path = request.getResourceDescriptor();
		if (path.indexOf('?') >= 0)
			path = path.substring(0, path.indexOf('?'));
		if (!PATH.equals(path) || store.msisdnOf(request.getFieldValue("installationId")) == null)
			throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "refused");
		return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
	}

	@Override
	public void onOpen(final WebSocket conn, final ClientHandshake handshake)
	{
		final String msisdn = store.msisdnOf(handshake.getFieldValue("installationId"));
		if (msisdn == null)
		{
			conn.close(CloseFrame.POLICY_VALIDATION);
			return;
		}
		clients.put(conn, new Client(msisdn));
		conn.send("o");
	}

	@Override
	public void onClose(final WebSocket conn, final int code, final String reason, final boolean remote)
	{
		clients.remove(conn);
	}

	@Override
	public void onError(final WebSocket conn, final Exception ex)
	{
		if (conn != null)
			clients.remove(conn);
	}

	@Override
	public void onMessage(final WebSocket conn, final String message)
	{
		final Client client = clients.get(conn);
		String text = message.replace("\r", "");
		if (text.indexOf('\0') >= 0)
			text = text.substring(0, text.indexOf('\0'));
		text = text.trim();
		if (client == null || text.length() == 0)
			return;
		final String[] lines = text.split("\n\n", 2)[0].split("\n");
		final String command = lines[0].trim().toUpperCase();
		final Map<String, String> headers = new HashMap<>();
		for (int i = 1; i < lines.length; i++)
		{
			// Header values are used as written, so the backslash escapes that STOMP 1.1 defines
			// for header values are not decoded here.
			final int colon = lines[i].indexOf(':');
			if (colon > 0)
				headers.put(lines[i].substring(0, colon).trim(), lines[i].substring(colon + 1).trim());
		}
		if (command.equals("CONNECT") || command.equals("STOMP"))
		{
			// This always answers version 1.1 with heart-beats off, whatever accept-version and
			// heart-beat the CONNECT frame asked for, whereas STOMP has the server choose from
			// accept-version and negotiate heart-beats.
			conn.send("CONNECTED\nversion:1.1\nheart-beat:0,0\n\n\0");
		} else if (command.equals("SUBSCRIBE") && headers.containsKey("destination") && headers.containsKey("id"))
		{
			// Subscriptions are keyed by destination, so a second SUBSCRIBE to the same
			// destination replaces the earlier id, whereas STOMP keys subscriptions by id and
			// allows several per destination.
			client.subscriptions.put(headers.get("destination"), headers.get("id"));
			if (headers.get("destination").equals(REQUEST_QUEUE))
			{
				final List<JSONObject> pending = store.takeUndelivered(client.msisdn);
				for (final JSONObject request : pending)
					send(conn, client, REQUEST_QUEUE, request.toString());
			}
		} else if (command.equals("UNSUBSCRIBE"))
		{
			client.subscriptions.values().remove(headers.get("id"));
		} else if (command.equals("DISCONNECT"))
		{
			conn.close(CloseFrame.NORMAL);
		}
		// SEND to /user/queue/pong needs no answer.
	}

	private boolean send(final WebSocket conn, final Client client, final String destination, final String body)
	{
		final String id = client.subscriptions.get(destination);
		if (id == null || !conn.isOpen())
			return false;
		final StringBuilder frame = new StringBuilder("MESSAGE\n");
		frame.append("subscription:").append(id).append('\n');
		frame.append("destination:").append(destination).append('\n');
		frame.append("message-id:").append(messageIds.incrementAndGet()).append('\n');
		if (body.length() > 0)
			frame.append("content-type:application/json\n");
		frame.append('\n').append(body).append('\0');
		try
		{
			conn.send(frame.toString());
			return true;
		} catch (final RuntimeException e)
		{
			return false;
		}
	}

	/** Sends an ecom payment request to every subscribed connection of the payer. */
	boolean push(final String msisdn, final JSONObject request)
	{
		boolean sent = false;
		for (final Map.Entry<WebSocket, Client> e : clients.entrySet())
			if (e.getValue().msisdn.equals(msisdn))
				sent |= send(e.getKey(), e.getValue(), REQUEST_QUEUE, request.toString());
		return sent;
	}

	/** Keep-alive ping to every connection subscribed to the ping topic. */
	void ping()
	{
		for (final Map.Entry<WebSocket, Client> e : clients.entrySet())
			send(e.getKey(), e.getValue(), PING_TOPIC, "");
	}
}
