/*
 * Turns the response of an ecom HTTP request made through BytesRequestTask into a result for the
 * listener. The body is decoded as UTF-8 and optionally stamped with the receive time. It is then
 * parsed into a case-insensitive map tagged commerceType ecom and passed on with a copy of the
 * task's ErrorDialog. Request failures, decoding errors and parse errors instead reach the
 * listener as PaymentRequestManager.pendingRequests plus a local error.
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

final class EcomRequestTask extends BytesRequestTask {
  private PaymentResultCallback listener = null;
  
  /**
   * Set by the fetch in PollResultHandler. It adds the getTime field and saves a parsed response
   * as the last request.
   */
  boolean addTimestamp = false;
  
  @Override
  protected final void onPostExecute(Object bytes) {
    byte[] raw = (byte[])bytes;
    if (this.result == null)
      this.result = new ErrorDialog(); 
    // A code 426 server error from source 2 is passed on without reading the body.
    // PollResultHandler reacts to that code by reconnecting.
    if (this.result.active && this.result.source == 2 && this.result.resultCode == 426) {
      this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
    } else if (raw == null) {
      this.result.setLocalError(0, ErrorDialog.ERROR_CLIENT_REQUEST_FAILED);
      this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
    } else {
      try {
        // keeps the checked catch clause below reachable
        if (false)
          throw (XmlPullParserException)null; 
        String txt = (raw == null) ? "" : (new String(raw, "UTF-8")).trim();
        // An empty body with HTTP 200 and no active error counts as a bare success and is parsed
        // as {"result":"200"}.
        if (!this.result.active && txt.length() == 0 && this.responseCode == 200)
          txt = "{\"result\":\"200\"}"; 
        if (this.addTimestamp && txt.length() > 0)
          txt = "{\"getTime\":\"" + System.currentTimeMillis() + "\"," + txt.substring(1); 
        Map jsonResult = PaymentRequestManager.parseJson(txt);
        if (jsonResult == null) {
          jsonResult = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        } else if (this.addTimestamp) {
          PaymentRequestManager.saveLastRequest(txt + "ecom");
        } 
        jsonResult.put("commerceType", "ecom");
        // The parsed map is recorded as the server result under 9 before the listener sees it.
        this.result.setServerError(9, jsonResult);
        this.listener.onResult(jsonResult, this.result.copy());
      } catch (JSONException ex) {
        this.result.setLocalError(9, ErrorDialog.ERROR_CLIENT_PARSING_XML);
        this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
      } catch (XmlPullParserException ex) {
        this.result.setLocalError(9, ErrorDialog.ERROR_CLIENT_PARSING_XML);
        this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
      } catch (IOException ex) {
        this.result.setLocalError(9, ErrorDialog.ERROR_CLIENT_BAD_STATE);
        this.listener.onResult(PaymentRequestManager.pendingRequests, this.result.copy());
      } 
    } 
  }
  
  final PaymentRequestManager service;
  
  public EcomRequestTask(PaymentRequestManager service, PaymentResultCallback callback) {
    this.service = service;
    this.listener = callback;
  }
}
