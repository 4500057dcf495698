package se.welroria.swish.commerce.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import se.welroria.swish.AppDriver;
import se.welroria.swish.R;
import se.welroria.swish.ui.MobilePaymentsActivity;
import se.welroria.swish.ui.PaymentToSwishSuccessActivity;

@RunWith(RobolectricTestRunner.class)
public class PaymentRequestTest {
    static final String PAYER = "46701234567";
    static final String SHOP = "1231234567";

    // The shop's side of the stand-in: POST (body) or GET (null body) under /shop/paymentrequests.
    static JSONObject shop(final String path, final String body) throws Exception {
        final HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("swish.baseUrl") + "/shop/paymentrequests" + path).openConnection();
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestMethod("POST");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(bytes);
        }
        return new JSONObject(bytes.toString("UTF-8"));
    }

    static JSONObject ecomRequest(final String amount, final String message) throws Exception {
        return shop("", new JSONObject().put("type", "ecom").put("payeeAlias", SHOP).put("payerAlias", PAYER)
                .put("amount", amount).put("message", message).put("currency", "SEK").put("paymentReference", "ORDER-" + message)
                .toString());
    }

    @Test
    public void webShopRequestOverTheChannelIsPaidAndReceiptShows() throws Exception {
        final long t0 = System.currentTimeMillis();
        final MobilePaymentsActivity home = AppDriver.activateAndLogIn("0701234567");
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 54");
        final EcomPaymentPoller[] poller = new EcomPaymentPoller[1];
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 56");
        AppDriver.until("the STOMP subscription", () -> (poller[0] = PaymentRequestManager.getInstance().poller) != null && poller[0].connected);
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 58");
        final JSONObject created = ecomRequest("125.50", "Kaffe och bulle");
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 60");
        final PaymentRequestActivity screen = AppDriver.open(AppDriver.next(home));
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 62");
        System.out.println("== request\n" + AppDriver.screen(screen));
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 64");
        screen.findViewById(R.id.pr_accept).performClick();
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 66");
        AppDriver.signBankId(screen);
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 68");
        final Intent receiptIntent = AppDriver.next(screen);
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 70");
        final Activity receipt = AppDriver.open(receiptIntent);
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 72");
        assertTrue(receipt instanceof PaymentToSwishSuccessActivity);
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 74");
        System.out.println("== receipt\n" + AppDriver.screen(receipt));
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 76");
        assertEquals("PAID", shop("/" + created.getString("paymentRequestID"), null).getString("status"));
        System.out.println("T " + (System.currentTimeMillis() - t0) + " after line 78");
    }
}
