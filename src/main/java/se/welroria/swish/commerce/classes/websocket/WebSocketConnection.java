package se.welroria.swish.commerce.classes.websocket;

/**
 * Implemented by both the plain and the secure connection classes.
 */
public interface WebSocketConnection {
    void close();

    void send(final String message);

    void sendData(final String data);
    
    boolean isOpen();
}
