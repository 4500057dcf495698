/*
 * Base for objects that talk over one reusable WebSocket. connect builds a ClientSocketBridge on
 * first use, which routes socket events to the subclass's onConnected, onMessage, onClosed and
 * onError. For wss addresses the client gets a TLS context whose trust manager is built only from
 * the keystore returned by CertificateLoader.openCertificate. Later calls reuse the same client:
 * they open it when closed or call onConnected at once when it is already open.
 */
package se.welroria.swish.commerce.classes;

import android.accounts.NetworkErrorException;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.java_websocket.WebSocket;
import org.java_websocket.WebSocketImpl;
import org.java_websocket.client.DefaultSSLWebSocketClientFactory;
import org.java_websocket.client.WebSocketClient;

import se.welroria.swish.network.CertificateLoader;
import se.welroria.swish.utils.NetworkUtils;

public abstract class WebSocketChannel extends CertificateLoader {
  protected String host;
  
  String TAG = "WebSocketConnection";
  
  /**
   * Created lazily by connect and kept across calls, so the URI of the first successful build
   * stays in use.
   */
  public WebSocketClient client;
  
  public abstract void onError();
  
  public abstract void onMessage(String paramString);
  
  public abstract void onClosed();
  
  public abstract void onConnected();
  
  public final void connect(String ip) {
    SSLContext context = null;
    // No network or a malformed address reports onError and leaves any existing client as it is.
    if (!NetworkUtils.isNetworkAvailable()) {
      new NetworkErrorException("No network available");
      onError();
      return;
    } 
    URI uri = null;
    try {
      uri = new URI(ip);
    } catch (URISyntaxException e) {
      onError();
      return;
    } 
    // host always reflects the latest address, even when an existing client built for an earlier
    // URI is reused.
    this.host = uri.getHost();
    if (this.client == null) {
      ParamsAppender params = new ParamsAppender();
      params.setParseMode(WebSocket.Role.CLIENT);
      WebSocketImpl.DEBUG = false;
      this.client = new ClientSocketBridge(this, uri, params);
      if (ip.startsWith("wss")) {
        try {
          new WebSocketCertificateLoader();
          KeyStore trusted = KeyStore.getInstance("BKS");
          InputStream in = CertificateLoader.openCertificate();
          trusted.load(in, "abcd1234".toCharArray());
          in.close();
          TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
          tmf.init(trusted);
          context = SSLContext.getInstance("TLS");
          context.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
          // Without the pinned trust no connection is made; the next connect builds the client again.
          this.client = null;
          onError();
          return;
        }  
        if (context != null) {
          this.client.setWebSocketFactory(new DefaultSSLWebSocketClientFactory(context));
        } 
      } 
    } 
    // When already open, onConnected runs synchronously in this call. Otherwise it comes later
    // from the bridge's onOpen.
    if (!this.client.getConnection().isOpen()) {
      boolean error = false;
      try {
        this.client.connect();
      } catch (Exception e) {
        error = true;
      } 
      // A connect that throws gets one retry after close, and a second failure goes to onError.
      if (error)
        try {
          this.client.close();
          this.client.connect();
        } catch (Exception e) {
          onError();
        }  
    } else {
      onConnected();
    } 
  }
}
