// Stand-in for org.java_websocket.WebSocketImpl (Java-WebSocket 1.3.0): a view over the client's connection.
package a.b;

import a.b.b.a_2;

import org.java_websocket.WebSocketImpl;
import org.java_websocket.exceptions.WebsocketNotConnectedException;
import org.java_websocket.framing.Framedata;

import java.util.Collection;

public final class j {

    /** WebSocketImpl.DEBUG; a.b.a.d copies it over when a client is made. */
    public static boolean b_3;

    /** The draft. */
    public final a_2 j;

    /** The role. */
    public final g k;

    private final WebSocketImpl real;

    public j(WebSocketImpl real, a_2 draft) {
        this.real = real;
        this.j = draft;
        this.k = g.a;
    }

    /** isOpen(). */
    public boolean b() {
        return real.isOpen();
    }

    /** send(Collection): sends frames made by j.a(text, mask). */
    public void a(Collection<Framedata> frames) {
        if (!real.isOpen()) {
            throw new WebsocketNotConnectedException();
        }
        for (Framedata frame : frames) {
            real.sendFrame(frame);
        }
    }
}
