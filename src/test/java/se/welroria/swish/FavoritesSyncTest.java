package se.welroria.swish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.welroria.swish.AppDriver.activateAndLogIn;
import static se.welroria.swish.AppDriver.until;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.ui.FavoritesList;
import se.welroria.swish.ui.PaymentActivity;

/**
 * The favorites' sync states in MobilePaymentsApp: F1 loads them at login, every change is sent
 * with F2 when a screen resumes, and a request that gets no answer is tried again later.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesSyncTest {
    private MobilePaymentsApp app;

    @Before
    public void setUp() {
        MobilePaymentsApp.setBaseAppContext(RuntimeEnvironment.getApplication());
        // A new process: no history or receipt screen open
        MobilePaymentsApp.eventCount = 0;
    }

    @Test
    public void loginLoadsTheFavoritesAndAChangeIsSent() {
        logIn();
        String[] loaded = app.loadStoredFavorite();
        assertTrue(loaded[0].contains("\"result\":\"200\""));
        assertEquals("NO_ACTION_NEEDED", loaded[1]);

        // A change waits for the next resumed screen, which sends it
        FavoritesList favorites = new FavoritesList(loaded);
        int count = favorites.getCount();
        favorites.addFavorite("46706667778", "Hugo");
        assertEquals(ActivationState.NEED_TO_UPDATE, app.activationState);
        assertEquals("NEED_TO_UPDATE", app.loadStoredFavorite()[1]);
        ActivityController<PaymentActivity> screen = screen();
        until("the update", () -> !app.requestPending);
        assertEquals(ActivationState.NO_ACTION_NEEDED, app.activationState);
        assertEquals("NO_ACTION_NEEDED", app.loadStoredFavorite()[1]);

        // The stand-in keeps it: a load brings it back; removing it is sent the same way
        app.activationState = ActivationState.NEED_TO_LOAD;
        screen.pause().resume();
        until("the load", () -> !app.requestPending);
        favorites = new FavoritesList(app.loadStoredFavorite());
        assertEquals(count + 1, favorites.getCount());
        assertEquals("46706667778", favorites.getFavorite(count).value);
        favorites.removeFavorite(count);
        screen.pause().resume();
        until("the update", () -> !app.requestPending && app.activationState == ActivationState.NO_ACTION_NEEDED);
    }

    @Test
    public void loadAndUpdateWithoutAnAnswerAreTriedAgain() {
        logIn();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();

        // Not loaded (as when F1 failed at login) and offline: the load is tried again after 10 s
        app.activationState = ActivationState.NEED_TO_LOAD;
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<PaymentActivity> screen = screen();
        awaitRetry(10000);
        assertEquals(ActivationState.NEED_TO_LOAD, app.activationState);
        assertEquals(null, app.loadStoredFavorite());
        // Meanwhile the menu's favorites item says they could not be loaded
        ErrorDialog.resetLastDialogTime();
        screen.get().findViewById(R.id.idFavoriter).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.favorites_load_failed_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonLeft).performClick();
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        until("the load", () -> !app.requestPending);
        assertEquals(ActivationState.NO_ACTION_NEEDED, app.activationState);

        // An update sent offline is tried again after 30 s
        FavoritesList favorites = new FavoritesList(app.loadStoredFavorite());
        int count = favorites.getCount();
        favorites.addFavorite("46706667778", "Hugo");
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.pause().resume();
        awaitRetry(30000);
        assertEquals(ActivationState.NEED_TO_UPDATE, app.activationState);
        shadowOf(connectivity).setActiveNetworkInfo(online);
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        until("the update", () -> !app.requestPending);
        assertEquals(ActivationState.NO_ACTION_NEEDED, app.activationState);

        // Leaves the stand-in's list as it was
        new FavoritesList(app.loadStoredFavorite()).removeFavorite(count);
        screen.pause().resume();
        until("the update", () -> !app.requestPending && app.activationState == ActivationState.NO_ACTION_NEEDED);
    }

    @Test
    public void anUpdatesAnswerAfterTheFavoritesWereDroppedLeavesThemToLoad() {
        logIn();
        // The activation is lost while an update is under way, then the update's answer comes
        app.saveFavoriteState("{\"favorites\":[\"\"]}", ActivationState.NEED_TO_LOAD);
        app.handleFavoriteResponse("{\"result\":\"200\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(ActivationState.NEED_TO_LOAD, app.activationState);
        assertEquals(null, app.loadStoredFavorite());
    }

    private void logIn() {
        activateAndLogIn("0707654321");
        app = MobilePaymentsApp.getInstance();
        until("the first favorites sync", () -> !app.needsInitialLoad && !app.requestPending
                && app.activationState == ActivationState.NO_ACTION_NEEDED);
    }

    /** A screen, whose resume runs the sync. */
    private static ActivityController<PaymentActivity> screen() {
        ActivityController<PaymentActivity> screen = Robolectric.buildActivity(PaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Waits until the failed request has scheduled its next try, the given time from now. */
    private static void awaitRetry(long delayMs) {
        until("a retry in " + delayMs + " ms", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                >= SystemClock.uptimeMillis() + delayMs - 1000);
    }
}
