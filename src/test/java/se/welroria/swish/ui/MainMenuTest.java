/*
 * Checks that every side-menu item starts its screen, that log out ends the bank-ID session, and
 * that the items needing a login start nothing before one. menuButton finds the menu button by its
 * text and clicks it, and tap opens the menu, taps an item and returns the intent it started. Both
 * pause for 900 ms before acting because the menu ignores a toggle or tap within 820 ms of the
 * last one.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

/** The side menu: each item opens its screen; log out ends the session. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /** Taps the screen's menu button (android:onClick="onShowMenu"). */
    static void menuButton(Activity screen) {
        ArrayList<View> found = new ArrayList<>();
        // The menu button is found by its label text rather than by id.
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.menu_button),
                View.FIND_VIEWS_WITH_TEXT);
        // Fails with an IndexOutOfBoundsException if no view carries the label.
        found.get(0).performClick();
    }

    /** Opens the screen's menu, taps the item and returns what it started (null for nothing). */
    static Intent tap(Activity screen, int item) {
        // The menu takes no toggle or tap within 820 ms of the last one.
        AppDriver.pause(900);
        menuButton(screen);
        AppDriver.pause(900);
        screen.findViewById(item).performClick();
        // Returns null when the tap started no activity.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Before
    public void setUp() {
        HomeTest.freshProcess();
    }

    @Test
    public void everyMenuItemOpensItsScreen() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        Activity pay = AppDriver.open(tap(home, R.id.idBetala));
        assertTrue(pay instanceof PaymentActivity);

        // The favorites item refuses to open until favorites are stored, so the test waits for the
        // first load.
        AppDriver.until("the favorites", () -> app.loadStoredFavorite() != null);
        FavoritesActivity favorites = AppDriver.open(tap(home, R.id.idFavoriter));
        // The history is behind the bank-ID, also from the favorites screen.
        tap(favorites, R.id.idHandelser);
        AppDriver.signBankId(favorites);
        TransactionsActivity transactions = AppDriver.open(AppDriver.next(favorites));
        // Signing for the history also starts the session that log out later ends.
        assertTrue(app.isSessionActive());

        assertTrue(AppDriver.open(tap(transactions, R.id.idHjalp)) instanceof AboutActivity);
        SettingsActivity settings = AppDriver.open(tap(transactions, R.id.idInstallningar));
        Intent home2 = tap(settings, R.id.idHem);
        assertEquals(MobilePaymentsActivity.class.getName(), home2.getComponent().getClassName());
        // The home screen is told it was opened from the menu.
        assertTrue(home2.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false));

        // Log out is offered while the session of the bank-ID is on, and ends it.
        menuButton(settings);
        // Log out is visible only while the session is on.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.idLoggaUt).getVisibility());
        AppDriver.pause(900);
        settings.findViewById(R.id.idLoggaUt).performClick();
        assertFalse(app.isSessionActive());
        // Logging out returns to the home screen.
        assertEquals(MobilePaymentsActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void itemsNeedingALoginDoNothingBeforeIt() {
        AppDriver.backend();
        MobilePaymentsActivity home = AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MobilePaymentsActivity.class));
        // Opening home without a login sends the user straight to StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertNull(tap(home, R.id.idBetala));
        assertNull(tap(home, R.id.idHandelser));
        assertNull(tap(home, R.id.idFavoriter));
        // The favorites tap shows a refusal dialog instead of opening a screen; its title says the
        // favorites failed to load.
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(refused.isShowing());
        assertEquals(home.getString(R.string.favorites_load_failed_title),
                ((TextView) refused.findViewById(R.id.alert_title)).getText().toString());
    }
}
