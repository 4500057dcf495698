package se.welroria.swish.commerce.classes;

import java.net.URI;

final class ConnectorSocketBridge extends a.b.a.d {
  final WebSocketConnector owner;
  
  ConnectorSocketBridge(WebSocketConnector owner, URI uri, a.b.b.a_2 protocol) {
    super(uri, protocol);
    this.owner = owner;
  }
  
  @Override
  public final void b(String msg) {
    this.owner.onMessage(msg);
  }
  
  @Override
  public final void h() {
    this.owner.onConnected();
  }
  
  @Override
  public final void i() {
    this.owner.onClosed();
  }
  
  @Override
  public final void j() {
    this.owner.onError();
  }
}
