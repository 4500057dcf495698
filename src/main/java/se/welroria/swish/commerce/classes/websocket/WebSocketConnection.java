/*
 * Contract for a text socket: connect by URL, send text, check whether it is open, close.
 */
package se.welroria.swish.commerce.classes.websocket;

public interface WebSocketConnection {
    void close();

    void connect(final String url);

    void sendData(final String data);
    
    boolean isOpen();
}
