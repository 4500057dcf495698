// Stand-in for the opening handshake request, org.java_websocket.handshake.ClientHandshakeBuilder (Java-WebSocket 1.3.0).
package http.request;

import org.java_websocket.handshake.ClientHandshakeBuilder;

public final class Request {
    public final ClientHandshakeBuilder builder;

    public Request(ClientHandshakeBuilder builder) {
        this.builder = builder;
    }

    /** put(String, String). */
    public void addHeader(String name, String value) {
        builder.put(name, value);
    }
}
