/*
 * Drives the STOMP client's frame handling with a fake WebSocket connection that records every
 * frame sent, and a poller whose callback records every payment request it passes on. Frames go in
 * through StompFrameListener.onMessage in the order a server sends them: the one-letter frames "o"
 * and "h", then CONNECTED, a ping, a request and a frame with a broken header.
 * StompClient.connection is static and shared, so the fake is installed per test and cleared
 * afterwards.
 */
package se.welroria.swish.commerce.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import se.welroria.swish.commerce.classes.websocket.WebSocketConnection;

/** The STOMP frames of the e-commerce channel, in and out. */
@RunWith(RobolectricTestRunner.class)
public class StompClientTest {
    /**
     * Every frame handed to sendData, in send order; the asserts index into it, so sent.get(3) is
     * the fourth frame out.
     */
    final List<String> sent = new ArrayList<>();
    /**
     * Each map the poller passes to its callback; the callback only records it and returns 0.
     */
    final List<Map> requests = new ArrayList<>();

    @After
    public void dropConnection() {
        // The fake connection would otherwise stay in the static field for later tests.
        StompClient.connection = null;
    }

    @Test
    public void framesInAndOut() {
        // isOpen always answers true, so the client treats the socket as ready and sends through
        // sendData at once.
        StompClient.connection = new WebSocketConnection() {
            public void close() {
            }

            public void connect(final String url) {
            }

            public void sendData(final String data) {
                sent.add(data);
            }

            public boolean isOpen() {
                return true;
            }
        };
        final EcomPaymentPoller poller = new EcomPaymentPoller(PaymentRequestManager.getInstance(), (data, error) -> {
            requests.add(data);
            return 0;
        });
        final StompFrameListener channel = new StompFrameListener(poller);

        // Nothing but CONNECT goes out before the server's CONNECTED, and CONNECT only once.
        poller.subscribe(5, "/topic/early");
        channel.onMessage("o");
        channel.onMessage("h");
        // The subscribe to "/topic/early" made before CONNECTED produced no frame, and CONNECT
        // went out once although both "o" and "h" arrived.
        assertEquals(List.of("CONNECT\naccept-version:1.1\nheart-beat:0,0\n\n\0"), sent);
        channel.onMessage("CONNECTED\nversion:1.1\nheart-beat:0,0\n\n\0");
        // Slots 1 and 2 hold the two subscriptions CONNECTED triggered, with ids 0 and 1 in that
        // order.
        assertEquals(List.of("SUBSCRIBE\nid:0\ndestination:/user/queue/paymentrequest\n\n\0", "SUBSCRIBE\nid:1\ndestination:/topic/ping\n\n\0"),
                sent.subList(1, 3));

        // A ping is answered with a pong and is no request.
        channel.onMessage("MESSAGE\nsubscription:1\ndestination:/topic/ping\nmessage-id:7\n\n\0");
        // The pong is the only reply to the ping, so the request list stays empty.
        assertEquals("SEND\ndestination:/user/queue/pong\n\n\0", sent.get(3));
        assertTrue(requests.isEmpty());

        // A request's body ends at the NUL; header values may hold colons.
        channel.onMessage("MESSAGE\nsubscription:0\ndestination:/user/queue/paymentrequest\nmessage-id:8\ncontent-type:application/json\n\n"
                + "{\"paymentRequestID\":\"PR8\",\"message\":\"Kl. 12:30\"}\0");
        assertEquals(1, requests.size());
        assertEquals("PR8", requests.get(0).get("paymentRequestID"));
        assertEquals("Kl. 12:30", requests.get(0).get("message"));
        // commerceType and getTime are not in the body; the client adds them to the map before the
        // callback.
        assertEquals("ecom", requests.get(0).get("commerceType"));
        // getTime arrives as a string holding a positive number.
        assertTrue(Long.parseLong((String) requests.get(0).get("getTime")) > 0);

        // A header line without a colon drops the frame.
        channel.onMessage("MESSAGE\nsubscription 0\n\n{\"paymentRequestID\":\"PR9\"}\0");
        assertEquals(1, requests.size());
        // The dropped frame also sent nothing: still only CONNECT, two SUBSCRIBEs and the pong.
        assertEquals(4, sent.size());
    }
}
