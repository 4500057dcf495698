/*
 * Receives four connection events: error, incoming text message, open and close.
 */
package se.welroria.swish.commerce.classes.websocket;

public interface WebSocketListener {
    public void onError();

    public void onMessage(final String message);

    public void onOpen();

    public void onClose();
}
