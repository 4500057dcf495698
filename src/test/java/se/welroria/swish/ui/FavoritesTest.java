/*
 * Drives the favorites feature end to end under Robolectric through AppDriver's static helpers.
 * The first test logs in, then adds a favorite, pays from it, deletes it, adds it back from the
 * history and renames a second one. It then drags the rows into a new order, wipes the stored data
 * and logs in again to check that the list comes back. The second test writes favorite JSON
 * straight into storage with saveFavoriteState and checks each refusal dialog of the add/edit form
 * and the ten-entry cap. Private helpers read rows and chips from the view tree, submit the form,
 * synthesize a touch drag and bring a covered screen back to the foreground. Both tests share
 * static state on BaseActivity and the MobilePaymentsApp singleton, so setUp resets it, and
 * awaitFavoritesSettled must return before the list is read or changed.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
import se.welroria.swish.ActivationState;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.ErrorDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Before
    public void setUp() {
        // The app singleton and these flags are static and outlive earlier tests run in the same
        // JVM, so each test points the app at Robolectric's application and clears them first.
        MobilePaymentsApp.setBaseAppContext(RuntimeEnvironment.getApplication());
        // A new process: no session yet, no history or receipt screen open
        BaseActivity.loggedIn = false;
        BaseActivity.pendingLogout = false;
        MobilePaymentsApp.eventCount = 0;
    }

    @Test
    public void favoritesAreKeptEditedReorderedPaidAndLoadedAgain() {
        // This number is the account's own, which is why the second test gets a refusal for it as
        // a favorite.
        MobilePaymentsActivity home = activateAndLogIn("0707654321");
        // Waits for the first sync after login, so the list is not edited while that load can
        // still replace it.
        awaitFavoritesSettled();

        // A typed favorite, paid from its row's pay button
        home.findViewById(R.id.idFavoriter).performClick();
        // Uses start rather than open to keep a controller, so back() can later pause and resume
        // this screen to make it show the stored list again.
        ActivityController<FavoritesActivity> favorites = start(next(home));
        addFavorite(favorites, "0703334445", "Eva");
        assertEquals(Arrays.asList("Eva"), names(favorites.get()));
        row(favorites.get(), "Eva").findViewById(R.id.btnThird).performClick();
        // The row's pay button starts its screen through the application, so the intent is taken
        // from the application's shadow rather than from the favorites activity.
        PaymentActivity payment = open(nextFromApp());
        ((EditText) payment.findViewById(R.id.edtAmount)).setText("12");
        // The screen takes no payment in its first half second
        pause(600);
        payment.findViewById(R.id.btnPay).performClick();
        signBankId(payment);
        Activity receipt = open(next(payment));
        assertTrue(receipt instanceof PaymentToSwishSuccessActivity);
        // The receipt shows the payee's full name from the payment, not the nickname typed into
        // the form.
        assertTrue(screen(receipt).contains("Eva Ek"));

        // Deleted from its row, then added again from the payment's history row
        back(favorites);
        // btnFirst on a row deletes it; the one-second idle lets the posted removal run before the
        // rows are read.
        row(favorites.get(), "Eva").findViewById(R.id.btnFirst).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Arrays.asList(), names(favorites.get()));
        // The menu takes no tap within 820 ms of closing
        pause(900);
        favorites.get().findViewById(R.id.idHandelser).performClick();
        // The history opens only after a bank-ID signing, even when reached from the favorites
        // menu.
        signBankId(favorites.get());
        TransactionsActivity history = open(next(favorites.get()));
        rowWith(history.findViewById(R.id.transactions_recycler_view), R.id.txtPersonName, "Eva Ek")
                .findViewById(R.id.btnFirst).performClick();
        AddFavoriteActivity add = open(nextFromApp());
        add.findViewById(R.id.btnSaveFavorite).performClick();
        // The form finishes only when its checks pass, so isFinishing stands for a successful
        // save.
        assertTrue(add.isFinishing());
        back(favorites);

        // A second typed one, renamed
        addFavorite(favorites, "0702223334", "Dave");
        row(favorites.get(), "Dave").findViewById(R.id.btnSecond).performClick();
        add = open(nextFromApp());
        ((EditText) add.findViewById(R.id.edtFavoriteName)).setText("David D");
        add.findViewById(R.id.btnSaveFavorite).performClick();
        assertTrue(add.isFinishing());
        back(favorites);
        // Rows appear in the order they were added; the re-added entry comes first because it was
        // saved first.
        assertEquals(Arrays.asList("Eva Ek", "David D"), names(favorites.get()));

        // Reordered; the payment screen's chips and a new favorites screen keep the order
        drag(favorites.get(), row(favorites.get(), "Eva Ek"), row(favorites.get(), "David D"));
        pause(900);
        favorites.get().findViewById(R.id.idBetala).performClick();
        payment = open(next(favorites.get()));
        // The payment screen's chips follow the new order, which shows the reorder was stored and
        // not only shown.
        assertEquals(Arrays.asList("David D", "Eva Ek"), chips(payment));
        pause(900);
        payment.findViewById(R.id.idFavoriter).performClick();
        assertEquals(Arrays.asList("David D", "Eva Ek"), names(open(next(payment))));

        // The stand-in has every change; a fresh install gets the list back from it
        awaitFavoritesSettled();
        clearAppData();
        home = activateAndLogIn("0707654321");
        awaitFavoritesSettled();
        home.findViewById(R.id.idFavoriter).performClick();
        FavoritesActivity again = open(next(home));
        assertEquals(Arrays.asList("David D", "Eva Ek"), names(again));
        // The number typed as 0702223334 is shown with the leading 0 replaced by +46 and split
        // into groups: +46 70 222 33 34.
        assertTrue(screen(again).contains("+46 70 222 33 34"));
    }

    @Test
    public void theAddAndEditFormRejectsWhatItMust() {
        activateAndLogIn("0707654321");
        awaitFavoritesSettled();
        // Two favorites as F1 stores them; settled, so nothing is sent
        MobilePaymentsApp.getInstance().saveFavoriteState("{\"result\":\"200\",\"favorites\":["
                + "{\"alias\":\"46704445556\",\"nickname\":\"Filip\"},"
                + "{\"alias\":\"46705556667\",\"nickname\":\"Greta\"}]}", ActivationState.NO_ACTION_NEEDED);
        Context context = RuntimeEnvironment.getApplication();
        // Longer than the fifty-character nickname limit, in a single string.
        String tooLong = "Filip Falk med ett smeknamn som är längre än femtio tecken";

        // "NewFavorite" mode opens an empty form for adding.
        AddFavoriteActivity add = form("NewFavorite");
        // "070-444 55 56" matches the stored alias 46704445556 once the dashes and spaces are
        // dropped and the leading 0 becomes 46, so it counts as a duplicate.
        assertEquals(context.getString(R.string.favorite_alias_exists_message), submit(add, "070-444 55 56", "Filip igen"));
        assertEquals(context.getString(R.string.favorite_long_nickname), submit(add, "0706667778", tooLong));
        assertEquals(context.getString(R.string.favorite_same_phone), submit(add, "0707654321", "Jag"));
        assertEquals(context.getString(R.string.favorite_invalid_char_message), submit(add, "0706667778", "Hugo \u263A"));
        // Four digits is too short to be a valid number.
        assertEquals(context.getString(R.string.favorite_alias_wrong), submit(add, "0701", "Hugo"));
        // Two faults at once give one combined message instead of either single one.
        assertEquals(context.getString(R.string.favorite_multi_error), submit(add, "0707654321", tooLong));
        // After every refusal the form stays open for another try.
        assertFalse(add.isFinishing());

        // Editing keeps the entry's own number, but not another favorite's
        add = form("1");
        // The number of entry 0 is refused while editing entry 1.
        assertEquals(context.getString(R.string.favorite_alias_exists_message), submit(add, "0704445556", "Greta"));
        // Keeping the entry's own number passes, so no dialog appears and submit returns null.
        assertEquals(null, submit(add, "0705556667", "Greta Gran"));
        assertTrue(add.isFinishing());
        FavoritesList stored = new FavoritesList(MobilePaymentsApp.getInstance().loadStoredFavorite());
        // The entry's key field holds the nickname after the edit.
        assertEquals("Greta Gran", stored.getFavorite(1).key);
        // A saved edit marks the state NEED_TO_UPDATE until it has been sent.
        assertEquals(ActivationState.NEED_TO_UPDATE, MobilePaymentsApp.getInstance().activationState);

        // Ten is the most: the favorites screen then offers no add button
        StringBuilder ten = new StringBuilder("{\"favorites\":[");
        // Builds aliases 46700000000 through 46700000009 with nicknames F0 through F9; the comma
        // goes in front of every entry except the first.
        for (int i = 0; i < 10; i++)
            ten.append(i == 0 ? "" : ",").append("{\"alias\":\"4670000000").append(i).append("\",\"nickname\":\"F").append(i).append("\"}");
        MobilePaymentsApp.getInstance().saveFavoriteState(ten.append("]}").toString(), ActivationState.NO_ACTION_NEEDED);
        FavoritesActivity favorites = open(new Intent(context, FavoritesActivity.class));
        // At ten entries the add button is GONE, so the form cannot be reached from this screen.
        assertEquals(View.GONE, favorites.findViewById(R.id.btnAddFavorite).getVisibility());
    }

    private static AddFavoriteActivity form(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFavoriteActivity.class);
        // The "Mode" extra selects between adding and editing a stored index.
        intent.putExtra("Mode", mode);
        return open(intent);
    }

    /** Fills and saves the form; returns the message of the dialog it shows, or null. */
    private static String submit(AddFavoriteActivity add, String number, String name) {
        ((EditText) add.findViewById(R.id.edtFavoriteNumber)).setText(number);
        ((EditText) add.findViewById(R.id.edtFavoriteName)).setText(name);
        // Dialogs closer than 5 s (of the wall clock) to the previous one are dropped
        ErrorDialog.resetLastDialogTime();
        // getLatestDialog keeps returning the last dialog ever shown, so only a different object
        // after the click counts as a new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.btnSaveFavorite).performClick();
        Dialog shown = ShadowDialog.getLatestDialog();
        if (shown == null || shown == before)
            return null;
        // Closing the dialog before reading it leaves the form clear for the next submit in the
        // same test.
        shown.findViewById(R.id.buttonLeft).performClick();
        return ((TextView) shown.findViewById(R.id.alert_message)).getText().toString();
    }

    /** Waits until the first favorites sync after the login has run and nothing is pending. */
    static void awaitFavoritesSettled() {
        MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        // All three must hold: the first load has run, no request is in flight, and no local
        // change waits to be sent.
        until("the favorites sync", () -> !app.needsInitialLoad && !app.requestPending
                && app.activationState == ActivationState.NO_ACTION_NEEDED);
    }

    /**
     * What clearing the app's data leaves: no stored records and a new process's state (the app is
     * killed with its data). The device id stays, as on a phone.
     */
    private static void clearAppData() {
        Context context = RuntimeEnvironment.getApplication();
        for (String name : new String[] {"records", "appstate"})
            context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
        // The singleton survives in memory, unlike the preferences, so its session fields and sync
        // flags are reset by hand to match a killed process.
        MobilePaymentsApp app = MobilePaymentsApp.getInstance();
        app.accountId = null;
        app.activationToken = null;
        app.sessionToken = null;
        app.brandingId = null;
        app.needsInitialLoad = true;
        app.requestPending = false;
        app.activationState = ActivationState.NO_ACTION_NEEDED;
        BaseActivity.loggedIn = false;
        MobilePaymentsApp.eventCount = 0;
    }

    private static List<String> names(FavoritesActivity favorites) {
        List<String> names = new ArrayList<>();
        ViewGroup list = favorites.findViewById(R.id.favorites_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(R.id.txtFavoriteName);
            // Children without the label view are skipped and not counted as favorites.
            if (label != null)
                names.add(label.getText().toString());
        }
        return names;
    }

    private static List<String> chips(PaymentActivity payment) {
        List<String> names = new ArrayList<>();
        ViewGroup group = payment.findViewById(R.id.rgFavorites);
        for (int i = 0; i < group.getChildCount(); i++)
            names.add(((TextView) group.getChildAt(i)).getText().toString());
        return names;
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

    /** Long-presses the row and drags it down past the target row, as a finger would. */
    private static void drag(Activity screen, View row, View target) {
        // For example, with rows 100 px tall at tops 0 and 100, the touch starts at 50 and ends at
        // 225, below the target's bottom.
        View list = screen.findViewById(R.id.favorites_recycler_view);
        long t = android.os.SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        float from = row.getTop() + row.getHeight() / 2f;
        float to = target.getBottom() + row.getHeight() / 4f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Holding still for a second lets the long-press fire before any move, so the list starts
        // a drag instead of a scroll.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 1; i <= 10; i++) {
            // Ten moves, each a tenth of the distance apart with 50 ms idled between them, walk
            // the row down as a finger would.
            list.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Releasing at the final position drops the row there; the idle lets the reorder settle
        // before the rows are read.
        list.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, to, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Comes back to the screen from one opened over it. */
    private static void back(ActivityController<?> screen) {
        // Pausing and then resuming runs the screen's onResume, which is where it shows the stored
        // list again.
        screen.pause().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static View row(FavoritesActivity favorites, String name) {
        return rowWith(favorites.findViewById(R.id.favorites_recycler_view), R.id.txtFavoriteName, name);
    }

    private static View rowWith(ViewGroup list, int labelId, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(labelId);
            if (label != null && name.equals(label.getText().toString()))
                return row;
        }
        // Fails the test at the point of lookup, naming the missing row, instead of with a null
        // pointer later.
        throw new AssertionError("no row " + name);
    }

    private static Intent nextFromApp() {
        // A one-element array lets the lambda hand the intent back, since it cannot assign a local
        // variable.
        Intent[] found = new Intent[1];
        until("an activity started from the application",
                () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    private static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup drives the activity through create, start and resume; idling the looper then
            // runs the work they posted.
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            return controller;
        } catch (ClassNotFoundException e) {
            // Turns a missing activity class into a test failure.
            throw new AssertionError(e);
        }
    }
}
