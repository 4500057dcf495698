/*
 * Turns the response of an mcom HTTP request into a result for the listener. The body is always
 * stamped with a getTime field and parsed into a case-insensitive map tagged commerceType mcom,
 * plus m_token when a token is set. It is then passed on with a copy of the task's ErrorDialog.
 * When a token is set the parsed response is also saved as the last request, with callback_url and
 * m_token spliced in. There is no special case for code 426, and local errors use 10.
 */
package se.welroria.swish.commerce.classes;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import se.welroria.swish.commerce.api.PaymentResultCallback;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.network.BytesRequestTask;

final class MobileRequestTask extends BytesRequestTask {
  /**
   * Set by the caller before execute. A non-empty value enables saving the response and
   * setTypeIfUnset(10).
   */
  String token = null;
  
  String callbackUrl = null;
  
  PaymentResultCallback listener;
  
  @Override
  protected final void onPostExecute(Object bytes) {
    byte[] raw = (byte[])bytes;
    if (this.result == null)
      this.result = new ErrorDialog(); 
    if (raw == null) {
      this.result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
      this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
    } else {
      try {
        // keeps the checked catch clause below reachable
        if (false)
          throw (XmlPullParserException)null; 
        String txt = (new String(raw, "UTF-8")).trim();
        // An empty body with HTTP 200 is taken as {"result":"200"}, so it still parses and carries
        // the getTime stamp.
        if (txt.length() == 0 && this.responseCode == 200)
          txt = "{\"result\":\"200\"}"; 
        if (txt.length() > 0)
          txt = "{\"getTime\":\"" + System.currentTimeMillis() + "\"," + txt.substring(1); 
        Map treeMap = PaymentRequestManager.parseJson(txt);
        if (treeMap != null) {
          // Example: token t, callbackUrl u and txt {"getTime":"1","a":2} save
          // {"callback_url":"u","m_token":"t","getTime":"1","a":2}mcom.
          if (this.token != null && this.token.length() > 0 && txt.length() > 0)
            PaymentRequestManager.saveLastRequest("{\"callback_url\":\"" + this.callbackUrl + "\",\"m_token\":\"" + this.token + "\"," + txt.substring(1) + "mcom"); 
        } else {
          treeMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        } 
        treeMap.put("commerceType", "mcom");
        if (this.token != null)
          treeMap.put("m_token", this.token); 
        // The server result is recorded under 0. Only a non-empty token with a non-empty body then
        // applies 10 through setTypeIfUnset.
        this.result.setServerError(0, treeMap);
        if (this.token != null && this.token.length() > 0 && txt.length() > 0)
          this.result.setTypeIfUnset(10); 
        this.listener.onResult(treeMap, this.result.copy());
      } catch (JSONException ex) {
        this.result.setLocalError(10, ErrorDialog.ERROR_CLIENT_PARSING_XML);
        this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
      } catch (XmlPullParserException ex) {
        this.result.setLocalError(10, ErrorDialog.ERROR_CLIENT_PARSING_XML);
        this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
      } catch (IOException ex) {
        this.result.setLocalError(10, ErrorDialog.ERROR_CLIENT_BAD_STATE);
        this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
      } 
    } 
  }
  
  final PaymentRequestManager service;
  
  public MobileRequestTask(PaymentRequestManager service, PaymentResultCallback callback) {
    this.service = service;
    this.listener = callback;
    this.token = null;
    // The constructor guarantees result is non-null, so onPostExecute can use it even without a
    // request error.
    if (this.result == null)
      this.result = new ErrorDialog(); 
  }
}
