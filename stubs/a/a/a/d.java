// Stand-in for org.java_websocket.client.WebSocketClient (Java-WebSocket 1.3.0).
package a.a.a;

import a.a.b.a_2;
import a.a.i;

import org.java_websocket.WebSocketImpl;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

public abstract class d extends WebSocketClient {

    /** The connection (engine). */
    public final i b;

    /** The socket factory; used by f() when set. */
    public WebSocketClient.WebSocketClientFactory c;

    public d(URI uri, a_2 draft) {
        super(uri, draft);
        WebSocketImpl.DEBUG = i.b_3;
        b = new i((WebSocketImpl) getConnection(), draft);
    }

    /** connect(). */
    public void f() {
        if (c != null) {
            setWebSocketFactory(c);
        }
        connect();
    }

    /** close(). */
    public void g() {
        close();
    }

    /** onOpen. */
    public abstract void h();

    /** onMessage(String). */
    public abstract void b(String message);

    /** onClose. */
    public abstract void i();

    /** onError. */
    public abstract void j();

    @Override
    public final void onOpen(ServerHandshake handshake) {
        h();
    }

    @Override
    public final void onMessage(String message) {
        b(message);
    }

    @Override
    public final void onClose(int code, String reason, boolean remote) {
        i();
    }

    @Override
    public final void onError(Exception ex) {
        j();
    }
}
