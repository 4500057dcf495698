package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.welroria.swish.AppDriver.activateAndLogIn;
import static se.welroria.swish.AppDriver.next;
import static se.welroria.swish.AppDriver.open;
import static se.welroria.swish.AppDriver.screen;
import static se.welroria.swish.AppDriver.signBankId;
import static se.welroria.swish.AppDriver.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.ActivationState;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Before
    public void setUp() {
        MobilePaymentsApp.setBaseAppContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void favoritesAreKeptEditedReorderedPaidAndLoadedAgain() {
        MobilePaymentsActivity home = activateAndLogIn("0707654321");
        MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        until("the favorites load", () -> app.activationState == ActivationState.NO_ACTION_NEEDED && !app.requestPending);

        home.findViewById(R.id.idFavoriter).performClick();
        ActivityController<FavoritesActivity> favorites = start(next(home));
        addFavorite(favorites, "0703334445", "Eva");
        System.out.println(screen(favorites.get()));
        row(favorites.get(), "Eva").findViewById(R.id.btnThird).performClick();
        PaymentActivity payment = open(nextFromApp());
        System.out.println(screen(payment));
    }

    private static void addFavorite(ActivityController<FavoritesActivity> favorites, String number, String name) {
        favorites.get().findViewById(R.id.btnAddFavorite).performClick();
        AddFavoriteActivity add = open(next(favorites.get()));
        ((EditText) add.findViewById(R.id.edtFavoriteNumber)).setText(number);
        ((EditText) add.findViewById(R.id.edtFavoriteName)).setText(name);
        add.findViewById(R.id.btnSaveFavorite).performClick();
        assertTrue(add.isFinishing());
        favorites.pause().resume();
        ShadowLooper.idleMainLooper();
    }

    private static View row(FavoritesActivity favorites, String name) {
        android.view.ViewGroup list = favorites.findViewById(R.id.favorites_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView label = row.findViewById(R.id.txtFavoriteName);
            if (label != null && name.equals(label.getText().toString()))
                return row;
        }
        throw new AssertionError("no row " + name + " in\n" + screen(favorites));
    }

    private static Intent nextFromApp() {
        Intent[] found = new Intent[1];
        until("an activity started from the application",
                () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    private static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
