/*
 * Runs shops' payment requests end to end against the server at the URL in the swish.baseUrl
 * property. Each test creates a request on the shop's side over HTTP. The logged-in app then gets
 * it over its channel, by polling, or from a link opened in SplashActivity. The test drives the
 * request screen and reads the request's status back from the shop's side. PaymentController's
 * pending requests and payment are process-wide, so they are cleared before and after each test.
 * httpOnlyProxy forwards the app's traffic so that the channel cannot open.
 */
package se.welroria.swish.commerce.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.MobilePaymentsActivity;
import se.welroria.swish.ui.PaymentToSwishSuccessActivity;
import se.welroria.swish.ui.SplashActivity;

/** Shops' payment requests (J21, J21a, J22) against the stand-in, as Anna Andersson pays Kaffebaren. */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {
    static final String PAYER = "46701234567";
    static final String SHOP = "1231234567";

    // The channel and timers are process-wide: start and end each test without those of others.
    @Before
    @After
    public void stopCommerce() {
        PaymentController.clearPending();
        PaymentController.stopPayment();
    }

    @Test
    public void webShopRequestArrivesOverTheChannelAndIsPaid() throws Exception {
        final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0701234567");
        // The request is created only after the poller reports itself connected, so it arrives
        // over the channel rather than by polling.
        AppDriver.until("the channel", () -> PaymentRequestManager.getInstance().poller != null
                && PaymentRequestManager.getInstance().poller.connected);
        final String id = ecom("125.50", "Kaffe och bulle", 180).getString("paymentRequestID");
        // The request screen is the next activity home starts; its text gives payee name, company
        // name, amount, currency and message in that order.
        final PaymentRequestActivity request = AppDriver.open(AppDriver.next(home));
        assertTrue(AppDriver.screen(request).contains("Kaffebaren\nKaffebaren i Stockholm AB\n125.50\nSEK\nKaffe och bulle\n"));
        request.findViewById(R.id.pr_accept).performClick();
        AppDriver.signBankId(request);
        final Activity receipt = AppDriver.open(AppDriver.next(request));
        assertTrue(receipt instanceof PaymentToSwishSuccessActivity);
        final String shown = AppDriver.screen(receipt);
        // The receipt shows the paymentReference built by ecom(), "ORDER-" followed by the amount.
        assertTrue(shown, shown.contains("Kaffebaren\n125.50\nkr\nKaffe och bulle\n") && shown.contains("ORDER-125.50"));
        assertTrue(request.isFinishing());
        assertEquals("PAID", status(id));
    }

    @Test
    public void withTheChannelDownPollingFindsTheRequest() throws Exception {
        final HttpServer proxy = httpOnlyProxy();
        try {
            // This is set before activation, so all of the app's calls, including the channel's
            // upgrade, go through the proxy.
            MobilePaymentsApp.getInstance().serverUrl = "http://127.0.0.1:" + proxy.getAddress().getPort();
            final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0701234567");
            final String id = ecom("75", "Lunch", 180).getString("paymentRequestID");
            // The refused channel is tried again after 5 s; its second failure starts the checks.
            final PaymentRequestActivity request = AppDriver.open(AppDriver.next(home));
            assertTrue(AppDriver.screen(request).contains("75.00\nSEK\nLunch\n"));
            // The request came by polling: the poller never connected, and the shop's side reports
            // DELIVERED rather than PAID because nothing was accepted.
            assertFalse(PaymentRequestManager.getInstance().poller.connected);
            assertEquals("DELIVERED", status(id));
        } finally {
            proxy.stop(0);
        }
    }

    @Test
    public void shopAppLinkIsPaidAndABrokenTokenIsRefused() throws Exception {
        final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0701234567");
        // Posting with type mcom returns a link and a token; the link is then opened as a VIEW
        // intent in SplashActivity.
        final JSONObject created = shop("", new JSONObject().put("type", "mcom").put("payeeAlias", SHOP).put("amount", "49")
                .put("message", "Latte").put("paymentReference", "A-17").put("callbackUrl", "kaffebaren://order/17"));
        final SplashActivity splash = AppDriver.open(new Intent(Intent.ACTION_VIEW, Uri.parse(created.getString("link")))
                .setClass(home, SplashActivity.class));
        final PaymentRequestActivity request = AppDriver.open(AppDriver.next(splash));
        assertTrue(AppDriver.screen(request).contains("Kaffebaren\nKaffebaren i Stockholm AB\n49.00\nSEK\nLatte\n"));
        request.findViewById(R.id.pr_accept).performClick();
        AppDriver.signBankId(request);
        // After signing, SplashActivity starts a VIEW intent on the shop's callbackUrl, and both
        // screens finish.
        final Intent callback = AppDriver.next(splash);
        assertEquals(Intent.ACTION_VIEW, callback.getAction());
        assertEquals("kaffebaren://order/17", callback.getDataString());
        assertTrue(request.isFinishing() && splash.isFinishing());
        assertEquals("PAID", status(created.getString("paymentRequestID")));

        ErrorDialog.resetLastDialogTime();
        // Dropping the token's first character gives a token the server does not know, and the app
        // must answer with the bad-merchant dialog.
        final SplashActivity broken = AppDriver.open(new Intent(home, SplashActivity.class)
                .putExtra("token", created.getString("token").substring(1)).putExtra("callbackurl", "kaffebaren://order/18"));
        AppDriver.open(AppDriver.next(broken));
        assertEquals(text(R.string.mcom_bad_merchant, R.string.mcom_bad_merchant_mess), dialog());
    }

    @Test
    public void declinedAndTimedOutRequestsEnd() throws Exception {
        final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0701234567");
        AppDriver.until("the channel", () -> PaymentRequestManager.getInstance().poller != null
                && PaymentRequestManager.getInstance().poller.connected);
        final String declined = ecom("30", "Muffins", 180).getString("paymentRequestID");
        final PaymentRequestActivity first = AppDriver.open(AppDriver.next(home));
        first.findViewById(R.id.pr_cancel).performClick();
        AppDriver.until("the declined request's screen to close", first::isFinishing);
        assertEquals("DECLINED", status(declined));

        // Clears ErrorDialog's record of the last dialog time before the next error dialog is
        // expected.
        ErrorDialog.resetLastDialogTime();
        // With only 3 s to pay, the screen times out on its own: it hides the accept button, shows
        // the try-again dialog and ends its text with the expired and close labels.
        final String late = ecom("12", "Kanelbulle", 3).getString("paymentRequestID");
        final PaymentRequestActivity second = AppDriver.open(AppDriver.next(home));
        AppDriver.until("the time-out", () -> second.findViewById(R.id.pr_accept).getVisibility() == View.GONE);
        assertEquals(text(R.string.GeneralStrings_TryAgain_Title, R.string.pr_expired), dialog());
        assertTrue(AppDriver.screen(second).endsWith("Kanelbulle\n" + second.getString(R.string.PaymentRequest_Expired) + "\n"
                + second.getString(R.string.PaymentRequest_Close) + "\n"));
        // The shop's side hears of the expiry after the screen does, so its status is polled until
        // it reads EXPIRED.
        AppDriver.until("the stand-in to hear of it", () -> "EXPIRED".equals(status(late)));
        second.findViewById(R.id.pr_cancel).performClick();
        assertTrue(second.isFinishing());
    }

    static JSONObject ecom(final String amount, final String message, final int seconds) throws Exception {
        // expirationSeconds is how long the payer has to pay.
        return shop("", new JSONObject().put("type", "ecom").put("payeeAlias", SHOP).put("payerAlias", PAYER).put("amount", amount)
                .put("message", message).put("paymentReference", "ORDER-" + amount).put("expirationSeconds", seconds));
    }

    // The shop's side of the stand-in: POST a request (body) or GET one's state (null).
    static JSONObject shop(final String path, final JSONObject body) throws Exception {
        // A path of "" posts to the collection, and "/" plus an id reads one request. Setting
        // doOutput makes HttpURLConnection send a POST; without a body it stays a GET. A status of
        // 400 or more makes getInputStream throw, so an error surfaces as an exception.
        final HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("swish.baseUrl") + "/shop/paymentrequests" + path)
                .openConnection();
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    static String status(final String id) {
        try {
            // Any failure, an error status included, becomes an AssertionError, so status can be
            // called inside the until conditions.
            return shop("/" + id, null).getString("status");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String text(final int title, final int message) {
        // Both this and dialog() build "title / message", so a single assertEquals compares a
        // dialog's title and message together.
        return MobilePaymentsApp.getAppContext().getString(title) + " / " + MobilePaymentsApp.getAppContext().getString(message);
    }

    static String dialog() {
        final Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog shown, the comparison fails on the text "no dialog" rather than on a
        // NullPointerException.
        return d == null ? "no dialog" : ((TextView) d.findViewById(R.id.alert_title)).getText() + " / "
                + ((TextView) d.findViewById(R.id.alert_message)).getText();
    }

    // A way in to the stand-in for http only, as through a proxy without WebSocket support: the
    // upgrade goes on as a plain GET, which the stand-in's http side answers 404.
    static HttpServer httpOnlyProxy() throws Exception {
        final String target = System.getProperty("swish.baseUrl");
        // Port 0 lets the system pick a free loopback port, which callers read back through
        // getAddress().
        final HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            final HttpURLConnection c = (HttpURLConnection) new URL(target + ex.getRequestURI()).openConnection();
            c.setRequestMethod(ex.getRequestMethod());
            // Method, headers and body are copied over, so the upgrade headers reach the server on
            // a plain HTTP request, and its 404 is passed back.
            ex.getRequestHeaders().forEach((name, values) -> values.forEach(v -> c.addRequestProperty(name, v)));
            final byte[] body = ex.getRequestBody().readAllBytes();
            if (body.length > 0) {
                c.setDoOutput(true);
                c.getOutputStream().write(body);
            }
            final int code = c.getResponseCode();
            // For codes of 400 and above the body is in the error stream, since getInputStream
            // throws for them.
            final byte[] answer = (code < 400 ? c.getInputStream() : c.getErrorStream()).readAllBytes();
            // Connection: close keeps the client from reusing the connection after the answer.
            ex.getResponseHeaders().set("Connection", "close");
            ex.sendResponseHeaders(code, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        // A cached thread pool lets several forwarded exchanges run at once instead of one after
        // another.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.start();
        return proxy;
    }
}
