// Test/run stand-in for the app's back end: entry points, the http routes and the one public port.
package stubserver;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The app reaches http and the STOMP WebSocket through one base URL, but the JDK HttpServer and
 * the Java-WebSocket 1.3.0 server cannot share a socket. Both therefore listen on loopback ports
 * of their own, and the public port only looks at each connection's first request head and
 * relays the connection to the WebSocket server (an Upgrade: websocket request) or to the http
 * server (anything else).
 */
public final class StubServer
{
	static final String API = "/mpc-swish/api/v2/";
	static final String FAVORITES = "/apputils-swish/api/v1/favorite";
	static final String SHOP = "/shop/paymentrequests";
	static final String SEED = "stubs/stubserver/seed.txt";
	static final int PING_SECONDS = 20;

	/** Base URL of the stand-in, e.g. http://127.0.0.1:8080 (the app's swish.baseUrl). */
	public final String baseUrl;

	final Store store = new Store();
	private final ServerSocket front;
	private final HttpServer http;
	private final StompChannel stomp;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		final Thread t = new Thread(r, "stubserver");
		t.setDaemon(true);
		return t;
	});
	private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
		final Thread t = new Thread(r, "stubserver-ping");
		t.setDaemon(true);
		return t;
	});
	private final Set<Socket> relayed = ConcurrentHashMap.newKeySet();

	private StubServer(final int port, final List<String> seed) throws IOException
	{
		store.load(seed);
		final InetAddress loopback = InetAddress.getLoopbackAddress();
		http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		stomp = new StompChannel(new InetSocketAddress(loopback, 0), store);
		store.stomp = stomp;
		stomp.start();
		final long deadline = System.currentTimeMillis() + 10000L;
		while (stomp.getPort() <= 0 && System.currentTimeMillis() < deadline)
			sleep(10);
		if (stomp.getPort() <= 0)
			throw new IOException("WebSocket server did not start");
		pinger.scheduleAtFixedRate(stomp::ping, PING_SECONDS, PING_SECONDS, TimeUnit.SECONDS);
		front = new ServerSocket(port);
		baseUrl = "http://127.0.0.1:" + front.getLocalPort();
		pool.execute(this::acceptLoop);
	}

	/** Starts the stand-in on port (0 = any free port) with the seed file stubs/stubserver/seed.txt. */
	public static StubServer start(final int port) throws IOException
	{
		final Path file = Paths.get(SEED);
		if (Files.exists(file))
			return new StubServer(port, Files.readAllLines(file, StandardCharsets.UTF_8));
		try (InputStream in = StubServer.class.getResourceAsStream("seed.txt"))
		{
			if (in == null)
				throw new IOException("seed file not found: " + file.toAbsolutePath());
			return new StubServer(port, readLines(new InputStreamReader(in, StandardCharsets.UTF_8)));
		}
	}

	/** Starts the stand-in on port (0 = any free port) with the given seed lines instead of the file. */
	public static StubServer start(final int port, final List<String> seed) throws IOException
	{
		return new StubServer(port, seed);
	}

	public void stop()
	{
		try
		{
			front.close();
		} catch (final IOException ignored)
		{
		}
		for (final Socket s : relayed)
			closeQuietly(s);
		http.stop(0);
		try
		{
			stomp.stop();
		} catch (final Exception ignored)
		{
		}
		pinger.shutdownNow();
		pool.shutdownNow();
	}

	/** Usage: StubServer [port, default 8080]; prints the base URL. */
	public static void main(final String[] args) throws IOException
	{
		final StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println(server.baseUrl);
	}

	// ---- public port ----

	private void acceptLoop()
	{
		while (!front.isClosed())
		{
			try
			{
				final Socket s = front.accept();
				pool.execute(() -> relay(s));
			} catch (final IOException e)
			{
				// closed by stop()
			}
		}
	}

	private void relay(final Socket client)
	{
		relayed.add(client);
		Socket target = null;
		try
		{
			final InputStream in = new BufferedInputStream(client.getInputStream());
			final ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) >= 0 && head.size() < 65536)
			{
				head.write(b);
				final int n = head.size();
				if (n >= 4 && b == '\n' && head.toString("ISO-8859-1").endsWith("\r\n\r\n"))
					break;
			}
			final boolean upgrade = head.toString("ISO-8859-1").toLowerCase().matches("(?s).*\r\nupgrade:\\s*websocket\\s*\r\n.*");
			target = new Socket(InetAddress.getLoopbackAddress(), upgrade ? stomp.getPort() : http.getAddress().getPort());
			relayed.add(target);
			target.getOutputStream().write(head.toByteArray());
			final Socket to = target;
			pool.execute(() -> pipe(in, to));
			pipe(target.getInputStream(), client);
		} catch (final IOException ignored)
		{
		} finally
		{
			closeQuietly(client);
			closeQuietly(target);
		}
	}

	private void pipe(final InputStream in, final Socket to)
	{
		final byte[] buf = new byte[8192];
		try
		{
			final OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buf)) > 0)
			{
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (final IOException e)
		{
			closeQuietly(to);
		}
	}

	private void closeQuietly(final Socket s)
	{
		if (s == null)
			return;
		relayed.remove(s);
		try
		{
			s.close();
		} catch (final IOException ignored)
		{
		}
	}

	// ---- http ----

	private void handle(final HttpExchange ex) throws IOException
	{
		int status = 200;
		String answer;
		try
		{
			final String path = ex.getRequestURI().getRawPath();
			final String method = ex.getRequestMethod();
			final String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
			if (path.startsWith(API))
			{
				final JSONObject res = api(ex, segments(path.substring(API.length())), body);
				status = res == null ? 404 : 200;
				answer = res == null ? "{\"result\":\"404\"}" : res.toString();
			} else if (path.equals(FAVORITES))
			{
				final Store.Installation inst = store.caller(header(ex, "installationId"));
				if (inst == null)
					answer = Store.activate().toString();
				else if (method.equals("POST"))
					answer = store.storeFavorites(inst, body);
				else
					answer = store.favorites(inst);
			} else if (path.equals(SHOP) && method.equals("POST"))
			{
				try
				{
					answer = store.shopCreate(new JSONObject(body.trim())).toString();
				} catch (final JSONException | IllegalArgumentException e)
				{
					status = 400;
					answer = Store.error("400", e.getMessage()).toString();
				}
			} else if (path.startsWith(SHOP + "/") && method.equals("GET"))
			{
				final JSONObject res = store.shopStatus(segments(path.substring(SHOP.length() + 1))[0]);
				status = res == null ? 404 : 200;
				answer = res == null ? Store.error("404", "unknown payment request").toString() : res.toString();
			} else
			{
				status = 404;
				answer = "{\"result\":\"404\"}";
			}
		} catch (final RuntimeException e)
		{
			status = 500;
			answer = Store.error("500", String.valueOf(e)).toString();
		}
		final byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}

	// The /mpc-swish/api/v2/ calls; null for an unknown path.
	private JSONObject api(final HttpExchange ex, final String[] p, final String body)
	{
		final String name = p[0];
		final JSONObject outdated = store.outdated(header(ex, "clientVersion"));
		if (outdated != null)
			return outdated;
		if (name.equals("initiateactivation"))
			return p.length < 3 ? null : store.initiateActivation(p[1], p[2]);
		if (name.equals("executeactivation"))
			return store.executeActivation(header(ex, "orderRefNum"), header(ex, "deviceIdentifier"), header(ex, "deviceIdentifierType"), body);
		final Store.Installation inst = store.caller(header(ex, "installationId"));
		switch (name)
		{
		case "validation":
		case "changepushid":
		case "changelanguage":
		case "branding":
		case "initiatepayment":
		case "executepayment":
		case "paymenthistory":
		case "paymentrequest":
			if (inst == null)
				return Store.activate();
			break;
		default:
			return null;
		}
		switch (name)
		{
		case "validation":
			return store.validation(inst);
		case "changepushid":
			return store.changePushId(inst, p.length > 1 ? p[1] : "");
		case "changelanguage":
			return store.changeLanguage(inst, p.length > 1 ? p[1] : "");
		case "branding":
			return p.length < 2 ? null : store.branding(p[1]);
		case "initiatepayment":
			return p.length < 5 ? null : store.initiatePayment(inst, p[1], p[2], p[3], header(ex, "paymentMessage"));
		case "executepayment":
			return p.length < 3 ? null : store.executePayment(inst, p[2]);
		case "paymenthistory":
			if (p.length < 4)
				return null;
			try
			{
				return store.history(inst, header(ex, "orderRefNum"), p[1].toUpperCase(), Integer.parseInt(p[2]), Integer.parseInt(p[3]),
						p.length > 4 ? p[4] : "");
			} catch (final NumberFormatException e)
			{
				return null;
			}
		default:
			return commerce(inst, p);
		}
	}

	// paymentrequest/ecom/{check/n|fetch|accept|execute|decline|timeout/token}, paymentrequest/mcom/{fetch|accept|decline|timeout}/token
	private JSONObject commerce(final Store.Installation inst, final String[] p)
	{
		if (p.length < 3)
			return null;
		final String type = p[1];
		final String action = p[2];
		final String arg = p.length > 3 ? p[3] : "";
		if (type.equals("ecom"))
		{
			switch (action)
			{
			case "check":
				try
				{
					return store.ecomCheck(inst, Integer.parseInt(arg));
				} catch (final NumberFormatException e)
				{
					return store.ecomCheck(inst, 0);
				}
			case "fetch":
				return store.ecomFetch(inst);
			case "accept":
				return store.accept(inst, "ecom", arg);
			case "execute":
				return store.ecomExecute(inst, arg);
			case "decline":
				return store.close(inst, "ecom", arg, "DECLINED");
			case "timeout":
				return store.close(inst, "ecom", arg, "EXPIRED");
			default:
				return null;
			}
		}
		if (type.equals("mcom"))
		{
			switch (action)
			{
			case "fetch":
				return store.mcomFetch(inst, arg);
			case "accept":
				return store.accept(inst, "mcom", arg);
			case "decline":
				return store.close(inst, "mcom", arg, "DECLINED");
			case "timeout":
				return store.close(inst, "mcom", arg, "EXPIRED");
			default:
				return null;
			}
		}
		return null;
	}

	private static String[] segments(final String rest)
	{
		final String[] p = rest.split("/");
		for (int i = 0; i < p.length; i++)
		{
			try
			{
				p[i] = URLDecoder.decode(p[i].replace("+", "%2B"), "UTF-8");
			} catch (final IOException | IllegalArgumentException ignored)
			{
			}
		}
		return p;
	}

	private static String header(final HttpExchange ex, final String name)
	{
		return ex.getRequestHeaders().getFirst(name);
	}

	private static byte[] readAll(final InputStream in) throws IOException
	{
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		final byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static List<String> readLines(final Reader reader) throws IOException
	{
		final List<String> lines = new ArrayList<>();
		final BufferedReader r = new BufferedReader(reader);
		String line;
		while ((line = r.readLine()) != null)
			lines.add(line);
		return lines;
	}

	private static void sleep(final long ms)
	{
		try
		{
			Thread.sleep(ms);
		} catch (final InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
}
