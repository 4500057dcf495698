/*
 * Static entry points for starting, resuming and stopping payment-request handling. startPayment
 * checks the login state, token and server address, then creates a CommerceSession and sends the
 * request. resumePayment, when no token is pending, first tries a stored request and otherwise
 * connects the service with a ReplyHandler. While pendingToken holds a value, resumePayment does
 * nothing.
 */
package se.welroria.swish.commerce.classes;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentRequestBase;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.BaseActivity;

public final class PaymentController {
  public static void clearPending() {
    pendingToken = null;
  }
  
  public static void abortSession() {
    PaymentRequestBase service = PaymentRequestManager.getInstance();
    if (service != null)
      service.clearStored(); 
  }
  
  /**
   * Set by startPayment, cleared by clearPending or a new startPayment. A non-empty value blocks
   * both steps of resumePayment.
   */
  static String pendingToken = null;
  
  public static boolean startPayment(String token, String apiServer) {
    PaymentRequestLauncher.setLaunching(false);
    pendingToken = null;
    String actToken = MobilePaymentsApp.getInstance().activationToken;
    if (actToken == null || actToken.length() == 0 || !BaseActivity.isLoggedIn())
      return false; 
    if (!TokenValidator.isValidToken(token) || ((apiServer == null) ? 0 : apiServer.indexOf("://")) <= 0) {
      BaseActivity.errorDialog.setLocalError(10, ErrorDialog.ERROR_MCOM_BAD_MERCHANT);
      return false;
    } 
    // Timers are cancelled and the old session is reset before the new token is recorded.
    stopPayment();
    pendingToken = token;
    CommerceSession.create(PaymentRequestManager.getInstance()).sendRequest(token, apiServer);
    return true;
  }
  
  public static void resumePayment() {
    // Payment-request checks stay off while spam-blocked; SpamTimerTask resumes them.
    if (MobilePaymentsApp.getInstance().spamBlocked)
      return;
    boolean launching = false;
    if (!PaymentRequestLauncher.getLaunching() && (pendingToken == null || pendingToken.length() <= 0)) {
      String actToken = MobilePaymentsApp.getInstance().activationToken;
      if (actToken != null && actToken.length() != 0 && BaseActivity.isLoggedIn()) {
        CommerceSession session = CommerceSession.create(PaymentRequestManager.getInstance());
        // A stored request that is processed and not yet accepted counts as launching, which skips
        // the connection step below.
        boolean success = session.service.processStoredRequest(new FinishCallback(session));
        if (success)
          session.reset(); 
        if (success && !session.result.hasAcceptPr())
          launching = true; 
      } 
    } 
    if (!launching && (pendingToken == null || pendingToken.length() <= 0)) {
      String actToken = MobilePaymentsApp.getInstance().activationToken;
      if (actToken != null && actToken.length() != 0 && BaseActivity.isLoggedIn()) {
        CommerceSession session = CommerceSession.create(PaymentRequestManager.getInstance());
        // Connects on the first call or when isActive is false. initialized is set before
        // connecting, so later calls reconnect only when the service is inactive.
        if (session.service != null && (!CommerceSession.initialized || !session.service.isActive())) {
          session.busy = true;
          CommerceSession.initialized = true;
          session.service.connect(new ReplyHandler(session));
        } 
      } 
    } 
  }
  
  public static void stopPayment() {
    PaymentRequestManager.cancelTimers();
    if (CommerceSession.instance != null)
      CommerceSession.instance.reset(); 
  }
}
