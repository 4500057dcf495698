/*
 * Checks that MobilePaymentsApp reads its activation and an unexpired session back from storage
 * when onCreate runs again, that it moves records saved under the raw device id to the key from
 * getStorageKey(), and that it turns the back end's JSON into string-valued maps. The restart
 * helper empties the in-memory fields and calls onCreate on the same application object, so
 * anything that reappears must have been read back from storage.
 */
package se.welroria.swish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.welroria.swish.utils.PreferenceStore;

/**
 * The state the application object keeps across a restart of the app, and how it reads the back
 * end's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class MobilePaymentsAppTest {
    /** Drops what the app holds in memory and starts it again on the same storage. */
    private static MobilePaymentsApp restart(final MobilePaymentsApp app) {
        // Every field that onCreate is expected to fill is cleared first, because a value left in
        // memory would make a reload look like it worked even if nothing had been stored.
        app.deviceId = null;
        app.accountId = null;
        app.activationToken = null;
        app.sessionToken = null;
        app.brandingId = null;
        app.onCreate();
        return app;
    }

    @Test
    public void activationSurvivesARestartAndTheSessionOnlyWhileItLasts() {
        final MobilePaymentsApp app = (MobilePaymentsApp) RuntimeEnvironment.getApplication();
        final String deviceId = app.deviceId;
        app.accountId = "46701234567";
        app.activationToken = "5b1c0e9f2a3d4c5b6a7980112233aabb";
        app.brandingId = "BANK01";
        app.setSessionToken("order-ref-1");
        // Scheduling the expiry is what lets the session token outlive the restart below;
        // expireSession later ends it, and the second restart shows that it stays gone.
        app.scheduleSessionExpiry(true);

        restart(app);
        assertEquals(deviceId, app.deviceId);
        assertEquals("46701234567", app.accountId);
        assertEquals("5b1c0e9f2a3d4c5b6a7980112233aabb", app.activationToken);
        assertEquals("order-ref-1", app.sessionToken);
        assertEquals("BANK01", app.brandingId);

        // An ended session does not come back, the activation does.
        app.expireSession();
        restart(app);
        assertNull(app.sessionToken);
        assertEquals("5b1c0e9f2a3d4c5b6a7980112233aabb", app.activationToken);
    }

    @Test
    public void recordsUnderTheRawDeviceIdMoveToTheHashedKey() {
        final MobilePaymentsApp app = (MobilePaymentsApp) RuntimeEnvironment.getApplication();
        // Nothing stored: the favorites must be loaded from the back end.
        app.activationState = ActivationState.NO_ACTION_NEEDED;
        // With no favorites record, loadStoredFavorite returns null and changes activationState
        // from NO_ACTION_NEEDED to NEED_TO_LOAD.
        assertNull(app.loadStoredFavorite());
        assertEquals(ActivationState.NEED_TO_LOAD, app.activationState);

        // This is saved under the raw device id; as the asserts below show, onCreate takes slot 1
        // as accountId and slot 2 as activationToken.
        PreferenceStore.save("activation", new String[] { "0", "46707654321", "inst-2", null, "" }, app.deviceId);
        restart(app);
        assertEquals("46707654321", app.accountId);
        assertEquals("inst-2", app.activationToken);
        assertNotNull(PreferenceStore.load("activation", app.getStorageKey()));

        final String favorites = "{\"favorites\":[{\"nickname\":\"Bertil\",\"alias\":\"46707654321\"}]}";
        // Slot 1 holds the state name; loading through the app returns the JSON in slot 0 and
        // leaves a copy under getStorageKey().
        PreferenceStore.save("favorites", new String[] { favorites, "NO_ACTION_NEEDED" }, app.deviceId);
        app.activationState = ActivationState.NO_ACTION_NEEDED;
        assertEquals(favorites, app.loadStoredFavorite()[0]);
        assertEquals(favorites, PreferenceStore.load("favorites", app.getStorageKey())[0]);
    }

    @Test
    public void parseJsonAndResultStringReadTheBackEndsAnswers() throws Exception {
        final Map answer = MobilePaymentsApp.parseJson(" {\"Result\":\" 200 \",\"timeToLive\":900000,\"brandingId\":null,"
                + "\"payments\":[{\"amount\":\"100.00\",\"Counterpart\":{\"Name\":\"Anna Andersson\"}},null,true]} ");
        assertEquals("200", MobilePaymentsApp.getResultString(answer));
        // Key lookups ignore case ("TIMETOLIVE" finds timeToLive), numbers come back as strings
        // and JSON null as "", and getResultString returns the result without its surrounding
        // spaces.
        assertEquals("900000", answer.get("TIMETOLIVE"));
        assertEquals("", answer.get("brandingid"));
        final List payments = (List) answer.get("payments");
        assertEquals("Anna Andersson", ((Map) ((Map) payments.get(0)).get("counterpart")).get("name"));
        // Inside arrays the same rules hold: null becomes "" and true becomes "true", while
        // objects stay maps.
        assertEquals("", payments.get(1));
        assertEquals("true", payments.get(2));

        // A top-level array, here after a leading newline, is wrapped in a map under the key
        // "Array".
        final Map favorites = MobilePaymentsApp.parseJson("\n[{\"alias\":\"46701234567\",\"nickname\":\"Anna\"}]");
        assertEquals("46701234567", ((Map) ((List) favorites.get("Array")).get(0)).get("ALIAS"));

        assertEquals("ACMT03", MobilePaymentsApp.getResultString(MobilePaymentsApp.parseJson("{\"result\":\"ACMT03\"}")));
        // getResultString returns "" rather than null when the result is JSON null, when it is
        // missing, and when the map itself is null.
        assertEquals("", MobilePaymentsApp.getResultString(MobilePaymentsApp.parseJson("{\"result\":null}")));
        assertEquals("", MobilePaymentsApp.getResultString(Collections.emptyMap()));
        assertEquals("", MobilePaymentsApp.getResultString(null));
        assertNull(MobilePaymentsApp.parseJson(null));
    }
}
