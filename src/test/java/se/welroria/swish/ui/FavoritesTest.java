package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.welroria.swish.AppDriver.activateAndLogIn;
import static se.welroria.swish.AppDriver.next;
import static se.welroria.swish.AppDriver.open;
import static se.welroria.swish.AppDriver.pause;
import static se.welroria.swish.AppDriver.screen;
import static se.welroria.swish.AppDriver.signBankId;
import static se.welroria.swish.AppDriver.until;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import java.util.concurrent.TimeUnit;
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
        ((EditText) payment.findViewById(R.id.edtAmount)).setText("12");
        // The screen takes no payment in its first half second
        pause(600);
        payment.findViewById(R.id.btnPay).performClick();
        signBankId(payment);
        Activity receipt = open(next(payment));
        back(favorites);
        row(favorites.get(), "Eva").findViewById(R.id.btnFirst).performClick();
        System.out.println(screen(favorites.get()));

        // The menu takes no tap within 820 ms of closing
        pause(900);
        favorites.get().findViewById(R.id.idHandelser).performClick();
        signBankId(favorites.get());
        TransactionsActivity history = open(next(favorites.get()));
        System.out.println(screen(history));
        View evaRow = rowWith(history.findViewById(R.id.transactions_recycler_view), R.id.txtPersonName, "Eva Ek");
        evaRow.findViewById(R.id.btnFirst).performClick();
        AddFavoriteActivity add = open(nextFromApp());
        add.findViewById(R.id.btnSaveFavorite).performClick();
        assertTrue(add.isFinishing());
        back(favorites);
        addFavorite(favorites, "0702223334", "Dave");
        System.out.println(screen(favorites.get()));

        row(favorites.get(), "Dave").findViewById(R.id.btnSecond).performClick();
        add = open(nextFromApp());
        ((EditText) add.findViewById(R.id.edtFavoriteName)).setText("David D");
        add.findViewById(R.id.btnSaveFavorite).performClick();
        assertTrue(add.isFinishing());
        back(favorites);
        System.out.println(screen(favorites.get()));

        drag(favorites.get(), row(favorites.get(), "David D"), row(favorites.get(), "Eva Ek"));
        System.out.println(screen(favorites.get()));
    }

    private static void addFavorite(ActivityController<FavoritesActivity> favorites, String number, String name) {
        favorites.get().findViewById(R.id.btnAddFavorite).performClick();
        AddFavoriteActivity add = open(next(favorites.get()));
        ((EditText) add.findViewById(R.id.edtFavoriteNumber)).setText(number);
        ((EditText) add.findViewById(R.id.edtFavoriteName)).setText(name);
        add.findViewById(R.id.btnSaveFavorite).performClick();
        assertTrue(add.isFinishing());
        back(favorites);
    }

    /** Long-presses the row and drags it onto the target row, as a finger would. */
    private static void drag(Activity screen, View row, View target) {
        View list = screen.findViewById(R.id.favorites_recycler_view);
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float from = row.getTop() + row.getHeight() / 2f;
        float to = target.getTop() + target.getHeight() / 4f;
        System.out.println("DRAG " + from + " -> " + to + " h=" + row.getHeight() + " w=" + list.getWidth());
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Comes back to the screen from one opened over it. */
    private static void back(ActivityController<?> screen) {
        screen.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View row(FavoritesActivity favorites, String name) {
        return rowWith(favorites.findViewById(R.id.favorites_recycler_view), R.id.txtFavoriteName, name);
    }

    private static View rowWith(android.view.ViewGroup list, int labelId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            android.widget.TextView label = row.findViewById(labelId);
            if (label != null && name.equals(label.getText().toString()))
                return row;
        }
        throw new AssertionError("no row " + name);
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
