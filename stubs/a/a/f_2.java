// Stand-in for org.java_websocket.WebSocket.Role (Java-WebSocket 1.3.0).
package a.a;

import org.java_websocket.WebSocket;

public enum f_2 {
    /** CLIENT */
    a(WebSocket.Role.CLIENT),
    /** SERVER */
    b(WebSocket.Role.SERVER);

    public final WebSocket.Role real;

    f_2(WebSocket.Role real) {
        this.real = real;
    }
}
