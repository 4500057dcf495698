// Stand-in for org.java_websocket.client.DefaultSSLWebSocketClientFactory (Java-WebSocket 1.3.0).
package a.b.a;

import org.java_websocket.client.DefaultSSLWebSocketClientFactory;

import javax.net.ssl.SSLContext;

public class b extends DefaultSSLWebSocketClientFactory {

    public b(SSLContext context) {
        super(context);
    }
}
