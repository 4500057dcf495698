package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import se.welroria.swish.AppDriver;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /** Taps the screen's menu button (android:onClick="onShowMenu"). */
    static void menuButton(Activity screen) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.menu_button),
                android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    static Intent tap(BaseActivity screen, int item) {
        AppDriver.pause(900);
        menuButton(screen);
        AppDriver.pause(900);
        screen.findViewById(item).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void everyMenuItemOpensItsScreen() {
        MobilePaymentsActivity home = AppDriver.activateAndLogIn("0703334445");
        Intent i = tap(home, R.id.idBetala);
        System.out.println("pay: " + i);
        Activity pay = AppDriver.open(i);
        System.out.println(AppDriver.screen(pay));
        AppDriver.until("favorites", () -> MobilePaymentsApp.getInstance().loadStoredFavorite() != null);
        i = tap(home, R.id.idFavoriter);
        System.out.println("fav: " + i);
        FavoritesActivity fav = AppDriver.open(i);
        System.out.println(AppDriver.screen(fav));
        menuButton(fav);
        AppDriver.pause(900);
        fav.findViewById(R.id.idHandelser).performClick();
        AppDriver.signBankId(fav);
        i = AppDriver.next(fav);
        System.out.println("trans: " + i);
        TransactionsActivity trans = AppDriver.open(i);
        System.out.println(AppDriver.screen(trans));
        i = tap(trans, R.id.idHjalp);
        System.out.println("help: " + i);
        Activity about = AppDriver.open(i);
        i = tap(home, R.id.idInstallningar);
        System.out.println("settings: " + i);
        SettingsActivity settings = AppDriver.open(i);
        System.out.println(AppDriver.screen(settings));
        System.out.println("session " + MobilePaymentsApp.getInstance().isSessionActive());
        i = tap(settings, R.id.idLoggaUt);
        System.out.println("logout: " + i + " " + MobilePaymentsApp.getInstance().isSessionActive());
        i = tap(settings, R.id.idHem);
        System.out.println("home: " + i);
    }
}
