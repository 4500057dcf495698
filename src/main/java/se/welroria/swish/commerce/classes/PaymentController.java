package se.welroria.swish.commerce.classes;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.commerce.api.PaymentRequestBase;
import se.welroria.swish.ui.BaseActivity;

public final class PaymentController {
  public static void clearPending() {
    pendingToken = null;
  }
  
  public static void abortSession() {
    PaymentRequestBase s = PaymentRequestManager.getInstance();
    if (s != null)
      s.clearStored(); 
  }
  
  static String pendingToken = null;
  
  public static boolean startPayment(String token, String apiServer) {
    PaymentRequestLauncher.setLaunching(false);
    pendingToken = null;
    String actToken = MobilePaymentsApp.getInstance().activationToken;
    if (actToken == null || actToken.length() == 0 || !BaseActivity.isLoggedIn())
      return false; 
    if (!TokenValidator.isValidToken(token) || ((apiServer == null) ? 0 : apiServer.indexOf("://")) <= 0) {
      BaseActivity.errorDialog.setLocalError(10, 29);
      return false;
    } 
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
        CommerceSession recv = CommerceSession.create(PaymentRequestManager.getInstance());
        boolean success = recv.service.processStoredRequest(new FinishCallback(recv));
        if (success)
          recv.reset(); 
        if (success && !recv.result.hasAcceptPr())
          launching = true; 
      } 
    } 
    if (!launching && (pendingToken == null || pendingToken.length() <= 0)) {
      String actToken = MobilePaymentsApp.getInstance().activationToken;
      if (actToken != null && actToken.length() != 0 && BaseActivity.isLoggedIn()) {
        CommerceSession recv = CommerceSession.create(PaymentRequestManager.getInstance());
        if (recv.service != null && (!CommerceSession.initialized || !recv.service.isActive())) {
          recv.busy = true;
          CommerceSession.initialized = true;
          recv.service.connect(new ReplyHandler(recv));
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
