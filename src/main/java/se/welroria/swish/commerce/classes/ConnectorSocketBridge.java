/*
 * Relays WebSocket client events to the WebSocketConnector that created it. Text frames, opening,
 * closing and errors each call the connector's matching abstract method. Handshake data, close
 * code, reason and exception are not passed on.
 */
package se.welroria.swish.commerce.classes;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Created only by WebSocketConnector.connect, one per connector client, with that connector as
 * owner.
 */
final class ConnectorSocketBridge extends WebSocketClient {
  final WebSocketConnector owner;
  
  ConnectorSocketBridge(WebSocketConnector owner, URI uri, Draft protocol) {
    super(uri, protocol);
    this.owner = owner;
  }
  
  @Override
  public final void onMessage(String msg) {
    this.owner.onMessage(msg);
  }
  
  @Override
  public final void onOpen(ServerHandshake handshake) {
    this.owner.onConnected();
  }
  
  @Override
  public final void onClose(int code, String reason, boolean remote) {
    this.owner.onClosed();
  }
  
  @Override
  public final void onError(Exception ex) {
    this.owner.onError();
  }
}
