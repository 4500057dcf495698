// Stand-in for org.java_websocket.WebSocket.Role (Java-WebSocket 1.3.0).
package a.b;

import org.java_websocket.WebSocket;

public enum g {
    /** CLIENT */
    a(WebSocket.Role.CLIENT),
    /** SERVER */
    b(WebSocket.Role.SERVER);

    public final WebSocket.Role real;

    g(WebSocket.Role real) {
        this.real = real;
    }
}
