package se.welroria.swish.commerce.classes;

import a.a.f_2;

import android.accounts.NetworkErrorException;

import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import se.welroria.swish.network.CertificateLoader;
import se.welroria.swish.utils.NetworkUtils;

public abstract class WebSocketChannel extends CertificateLoader {
  protected String host;
  
  String TAG = "WebSocketConnection";
  
  public a.a.a.d client;
  
  public abstract void onError();
  
  public abstract void onMessage(String paramString);
  
  public abstract void onClosed();
  
  public abstract void onConnected();
  
  public final void connect(String ip) {
    SSLContext context = null;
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
    this.host = uri.getHost();
    if (this.client == null) {
      ParamsAppender params = new ParamsAppender();
      params.setRole(f_2.a);
      a.a.i.b_3 = false;
      this.client = new ClientSocketBridge(this, uri, params);
      if (ip.startsWith("wss")) {
        try {
          new PlaceholderConnection();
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
          a.a.a.b factory = new a.a.a.b(context);
          this.client.c = factory;
        } 
      } 
    } 
    if (!this.client.b.b()) {
      boolean error = false;
      try {
        this.client.f();
      } catch (Exception e) {
        error = true;
      } 
      if (error)
        try {
          this.client.g();
          this.client.f();
        } catch (Exception e) {
          onError();
        }  
    } else {
      onConnected();
    } 
  }
}
