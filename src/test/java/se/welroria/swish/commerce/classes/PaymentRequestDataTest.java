/*
 * Checks when PaymentRequestData counts a request as run out, and when PaymentRequestManager
 * replays its stored copy of one. request() builds the kept reply, with the arrival time in
 * milliseconds in getTime and the seconds allowed to pay in expirationTime; data() parses it with
 * MobilePaymentsApp.parseJson, marks it ecom and builds the object. The replay test saves that
 * text with the commerce type appended, records a pending response, and looks at what
 * processStoredRequest launches or clears.
 */
package se.welroria.swish.commerce.classes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.welroria.swish.MobilePaymentsApp;

/** When a payment request has run out: on arrival and when the stored copy is replayed (J22a). */
@RunWith(RobolectricTestRunner.class)
public class PaymentRequestDataTest {
    static final long MINUTE = 60000L;

    // A request as the app keeps it: the server's reply with the time it arrived in front.
    static String request(final long arrived, final String secondsToPay) {
        return "{\"getTime\":\"" + arrived + "\",\"result\":\"200\",\"paymentRequestID\":\"PR1\",\"m_token\":\"T1\",\"payeeAlias\":\"1231234567\","
                + "\"amount\":\"10.00\",\"currency\":\"SEK\",\"message\":\"Te\",\"expirationTime\":\"" + secondsToPay + "\"}";
    }

    static PaymentRequestData data(final long arrived, final String secondsToPay) throws Exception {
        final Map map = MobilePaymentsApp.parseJson(request(arrived, secondsToPay));
        // The parsed map accepts new keys; the commerce type is added here because request()
        // leaves it out.
        map.put("commerceType", "ecom");
        return new PaymentRequestData(map);
    }

    @Test
    public void aRequestIsDroppedAnHourAfterItsTimeRanOut() throws Exception {
        final long now = System.currentTimeMillis();
        // Five minutes to pay: out of time after 5 minutes, but only dropped an hour later.
        assertTrue(data(now - 64 * MINUTE, "300").valid);
        final PaymentRequestData old = data(now - 66 * MINUTE, "300");
        assertFalse(old.valid);
        assertEquals(12, old.errorCode);
        // Without an arrival time it counts from now.
        assertTrue(data(0, "0").valid);
    }

    @Test
    public void aStoredRequestIsReplayedOnlyWhileItHolds() {
        final Application app = RuntimeEnvironment.getApplication();
        MobilePaymentsApp.setBaseAppContext(app);
        final PaymentRequestManager manager = PaymentRequestManager.getInstance();
        final CommerceSession session = CommerceSession.create(manager);
        final long now = System.currentTimeMillis();

        // The stored text is the JSON followed directly by its commerce type; an out-of-date copy
        // is refused and its preference entry cleared.
        PaymentRequestManager.saveLastRequest(request(now - 66 * MINUTE, "300") + "ecom");
        assertFalse(manager.processStoredRequest(new FinishCallback(session)));
        assertNull(app.getSharedPreferences("PaymentRequestState", 0).getString("lastRequest", null));

        // Accepted two minutes ago: the screen opens again with the bank-ID order and the time left.
        PaymentRequestManager.saveLastRequest(request(now - 2 * MINUTE, "300") + "ecom");
        // A pending, not yet executed response carrying the order reference makes the stored copy
        // eligible for replay.
        manager.storePendingResponse("ORDER-REF-1", false);
        assertTrue(manager.processStoredRequest(new FinishCallback(session)));
        final Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(PaymentRequestActivity.class.getName(), launched.getComponent().getClassName());
        assertEquals("ORDER-REF-1", CommerceSession.getResult().acceptPr);
        final long left = new CommerceStatusProvider().getTimeoutMillis();
        // 300 s to pay minus the 2 minutes since arrival leaves 180 s, a little less by the time
        // this check runs, hence the range from 170000 to 180000 ms.
        assertTrue(left + " ms left", left > 170000L && left <= 180000L);

        // Once executed it is done with.
        manager.storePendingResponse(null, true);
        assertFalse(manager.processStoredRequest(new FinishCallback(session)));
        assertNull(app.getSharedPreferences("PaymentRequestState", 0).getString("lastRequest", null));
        PaymentRequestLauncher.setLaunching(false);
    }
}
