/*
 * Runs BytesRequestTask.doInBackground on the test thread against a JDK HttpServer on a free
 * loopback port. The handler stores the method, headers and body of the last request in fields
 * that each test reads right after its call, and answers {"result":"N"}, where N is the status: a
 * path "/status/N" gets status N, any other path 200. One test rebuilds the session headers and
 * their HMAC, the other checks which statuses count as failures and what a POST sends.
 */
package se.welroria.swish.network;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import se.welroria.swish.MobilePaymentsApp;

/**
 * The transport every request of the app goes through (BytesRequestTask → BaseHttpTask), against a
 * tiny server that records what it was sent and answers "/status/N" with status N.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseHttpTaskTest {
    private HttpServer server;
    private String base;
    private String method;
    private Headers headers;
    private String body;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, read back below to build base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A context on "/" catches every path, so one handler serves all requests.
        server.createContext("/", exchange -> {
            method = exchange.getRequestMethod();
            headers = exchange.getRequestHeaders();
            // The body is read before the answer is sent, so a POST without a body shows here as
            // "".
            body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            final String path = exchange.getRequestURI().getPath();
            // "/status/404" minus its eight-character prefix leaves "404", so the answer has
            // status 404.
            final int status = path.startsWith("/status/") ? Integer.parseInt(path.substring(8)) : 200;
            final byte[] answer = ("{\"result\":\"" + status + "\"}").getBytes(UTF_8);
            // The known length is sent, so the client reads a complete body.
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private byte[] request(final BytesRequestTask task, final String path, final Map<String, String> extra) {
        // The params array holds the full URL and then the extra headers, which may be null.
        return (byte[]) task.doInBackground(new Object[] { base + path, extra });
    }

    @Test
    public void sessionHeadersCarryAHashTheServerCanRecomputeExceptOnActivation() throws Exception {
        final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        // A fixed token keeps the expected installationId and hash fixed.
        app.activationToken = "3f2a9c0d1e4b5a6978800112233445566";
        // Seconds are taken before and after the call, and clientTime must fall between them.
        final long before = System.currentTimeMillis() / 1000;
        assertNotNull(request(new BytesRequestTask(), "/mpc-swish/api/v2/validation/",
                Collections.singletonMap("orderRefNum", "ref-1")));

        final long clientTime = Long.parseLong(headers.getFirst("clientTime"));
        assertTrue(clientTime >= before && clientTime <= System.currentTimeMillis() / 1000);
        assertEquals(app.activationToken, headers.getFirst("installationId"));
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(app.deviceId.getBytes(UTF_8), "HmacSHA1"));
        // The hash is HMAC-SHA1 keyed with the deviceId bytes over deviceId, then activationToken,
        // then clientTime, all as UTF-8 text, and it is sent as standard Base64.
        final byte[] expected = mac.doFinal((app.deviceId + app.activationToken + clientTime).getBytes(UTF_8));
        assertEquals(Base64.getEncoder().encodeToString(expected), headers.getFirst("hash"));
        assertEquals("android", headers.getFirst("deviceOs"));
        assertEquals("1.0", headers.getFirst("clientVersion"));
        assertEquals(app.locale, headers.getFirst("Accept-Language"));
        // Each entry of the extra map goes out as a header of its own.
        assertEquals("ref-1", headers.getFirst("orderRefNum"));

        // Activation calls go out before there is an installation: device headers only.
        assertNotNull(request(new BytesRequestTask(), "/mpc-swish/api/v2/initiateactivation/46701234567/sv", null));
        // The initiateactivation path gets neither hash nor installationId, only the device
        // headers.
        assertNull(headers.getFirst("hash"));
        assertNull(headers.getFirst("installationId"));
        assertEquals("android", headers.getFirst("deviceOs"));
    }

    @Test
    public void statusDecidesSuccessAndPostSendsOnlyANonEmptyBody() {
        BytesRequestTask task = new BytesRequestTask();
        assertNull(request(task, "/status/404", null));
        // A 404 returns null and leaves an active result holding local index 12 and the status
        // code.
        assertTrue(task.result.active);
        assertEquals(12, task.result.localIndex);
        assertEquals(404, task.result.resultCode);

        task = new BytesRequestTask();
        // A 302 counts as success: the body comes back and the result stays inactive; without
        // usePost the method is GET.
        assertEquals("{\"result\":\"302\"}", new String(request(task, "/status/302", null), UTF_8));
        assertFalse(task.result.active);
        assertEquals("GET", method);

        task = new BytesRequestTask();
        task.usePost = true;
        task.requestBody = "{\"msisdn\":\"46701234567\",\"message\":\"Fika för två\"}";
        assertNotNull(request(task, "/mpc-swish/api/v2/executeactivation/", null));
        assertEquals("POST", method);
        // With a body, POST declares it as JSON and sends it unchanged, non-ASCII text included.
        assertEquals("application/json", headers.getFirst("Content-Type"));
        assertEquals(task.requestBody, body);

        task = new BytesRequestTask();
        task.usePost = true;
        assertNotNull(request(task, "/mpc-swish/api/v2/initiateactivation/46701234567/sv", null));
        assertEquals("POST", method);
        // A POST without a body declares no content type and sends nothing.
        assertNull(headers.getFirst("Content-Type"));
        assertEquals("", body);
    }
}
