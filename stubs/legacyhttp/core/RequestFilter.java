// Stand-in for the client handshake side of org.java_websocket.drafts.Draft (Java-WebSocket 1.3.0).
package legacyhttp.core;

import legacyhttp.request.Request;

import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ClientHandshakeBuilder;

public abstract class RequestFilter extends a.b.b.a_2 {

    /** postProcessHandshakeRequestAsClient. */
    public abstract Request apply(Request request);

    /** copyInstance(). */
    public abstract RequestFilter newInstance();

    /** Adds the RFC 6455 headers (Upgrade, Connection, Sec-WebSocket-Key, Sec-WebSocket-Version). */
    protected final void addStandardHeaders(Request request) {
        super.postProcessHandshakeRequestAsClient(request.builder);
    }

    @Override
    public final ClientHandshakeBuilder postProcessHandshakeRequestAsClient(ClientHandshakeBuilder builder) {
        apply(new Request(builder));
        return builder;
    }

    @Override
    public final Draft copyInstance() {
        return newInstance();
    }
}
