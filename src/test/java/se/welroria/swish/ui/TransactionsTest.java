/*
 * Tests the transaction history screen. Each test first makes real payments between the test
 * numbers through the payment form, then opens the history through home's events button and a
 * bank-ID step, and reads rows back by scrolling the RecyclerView. Touch helpers build swipes,
 * taps and pulls from MotionEvents. show builds a new TransactionsActivity controller, or passes a
 * SINGLE_TOP intent to the open one through newIntent as the system would. Every controller is
 * kept in lists and destroyed after the test, and the field list always points at the one last
 * shown, which tab, show and the favorite steps rely on.
 */
package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.welroria.swish.AppDriver.activateAndLogIn;
import static se.welroria.swish.AppDriver.next;
import static se.welroria.swish.AppDriver.open;
import static se.welroria.swish.AppDriver.pause;
import static se.welroria.swish.AppDriver.screen;
import static se.welroria.swish.AppDriver.signBankId;

import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.PaymentLimits;

/**
 * The transaction history (J11, J11a) against the back-end stand-in: Filip Falk's history, with
 * Greta Gran as the counterpart.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    static final String FILIP = "0704445556";
    static final String GRETA = "0705556667";
    static final String HUGO = "0706667778";
    /**
     * GRETA in its stored alias form: the leading 0 of 0705556667 replaced by 46.
     */
    static final String GRETA_ALIAS = "46705556667";
    /** Nobody pays Ida. */
    static final String IDA = "0708889990";

    /**
     * The controller of the list last shown; show updates it, and some steps set it back by hand.
     */
    private ActivityController<TransactionsActivity> list;
    /**
     * Every controller built, so each can be destroyed after the test.
     */
    private final List<ActivityController<TransactionsActivity>> lists = new ArrayList<>();

    /** Closes the lists, whose count of open event screens is kept in a static field. */
    @After
    public void closeLists() {
        for (final ActivityController<TransactionsActivity> open : lists)
            open.pause().stop().destroy();
    }

    @Test
    public void historyThroughTheScreens() {
        // Payments made as GRETA show up as incoming rows for FILIP.
        activateAndLogIn(GRETA);
        pay(FILIP, "11", "g1");
        pay(FILIP, "12", "g2");
        // From here on, the logged-in user is FILIP, whose history is read.
        final MobilePaymentsActivity home = activateAndLogIn(FILIP);
        pay(HUGO, "5", "h1");
        pay(GRETA, "21", "f1");
        pay(GRETA, "22", "f2");

        // Home's history button (it takes no tap in the first half second of the screen); the
        // server asks for a bank-ID signature first.
        pause(600);
        home.findViewById(R.id.idHandelserHome).performClick();
        signBankId(home);
        TransactionsActivity tx = show(next(home));
        assertEquals(List.of("Greta Gran -22.00", "Greta Gran -21.00", "Hugo Holm -5.00", "Greta Gran 12.00", "Greta Gran 11.00"),
                allRows(tx).subList(0, 5));

        // Each direction tab shows only its own rows.
        tx = tab(tx, 1);
        List<String> rows = allRows(tx);
        assertEquals(List.of("Greta Gran 12.00", "Greta Gran 11.00"), rows.subList(0, 2));
        for (final String row : rows)
            assertFalse(row, row.contains("-"));
        tx = tab(tx, 2);
        rows = allRows(tx);
        assertEquals(List.of("Greta Gran -22.00", "Greta Gran -21.00", "Hugo Holm -5.00"), rows.subList(0, 3));
        // Every outgoing row has a negative amount after the name.
        for (final String row : rows)
            assertTrue(row, row.contains(" -"));
        tx = tab(tx, 0);
        // rows reads only the laid-out rows, which is enough for the top one.
        assertEquals("Greta Gran -22.00", rows(tx).get(0));

        // A row swiped open shows its buttons; "pay" opens the payment form for that number.
        View row = rowViews(tx).get(0);
        // A row's buttons stay hidden until it is swiped open.
        assertEquals(View.GONE, row.findViewById(R.id.btnThird).getVisibility());
        swipeOpen(tx, row);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnThird).getVisibility());
        row.findViewById(R.id.btnThird).performClick();
        // The form is started from the application context, so its intent is read from the
        // application's shadow.
        final PaymentActivity form = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The form comes prefilled with the row's number in international form.
        assertEquals("+46 70 555 66 67", ((EditText) form.findViewById(R.id.edtPhoneNum)).getText().toString());
        ((EditText) form.findViewById(R.id.edtAmount)).setText("23");
        pause(600);
        form.findViewById(R.id.btnPay).performClick();
        signBankId(form);
        assertEquals(PaymentToSwishSuccessActivity.class.getName(), next(form).getComponent().getClassName());

        // Pull to refresh shows the payment made meanwhile.
        assertEquals("Greta Gran -22.00", rows(tx).get(0));
        pull(tx);
        // The refresh goes out as an intent that show passes to the open list.
        tx = show(next(tx));
        assertEquals("Greta Gran -23.00", rows(tx).get(0));

        // A tap on a row opens its detail, with that number's history on offer.
        tap(tx, rowViews(tx).get(3));
        final EventsDetailActivity detail = open(shadowOf(tx).getNextStartedActivity());
        final String shown = screen(detail);
        assertTrue(shown, shown.contains("Hugo Holm\n-5.00\nSEK\n"));
        assertTrue(shown, shown.contains("+46 70 666 77 78\n"));
        assertTrue(shown, shown.contains("h1\n"));
        // The reference: 16 digits in four groups on a line of its own.
        assertTrue(shown, shown.matches("(?s).*\n\\d{4} \\d{4} \\d{4} \\d{4}\n.*"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnDetailHistory).getVisibility());

        // "Add favorite" hands the number and name to the favorite form; once saved, the same
        // button removes it.
        row = rowViews(tx).get(1);
        swipeOpen(tx, row);
        assertEquals("Lägg till favorit", text(row, R.id.btnFirst));
        row.findViewById(R.id.btnFirst).performClick();
        // The list is paused and stopped while the form covers it, and goes through restart and
        // resume afterwards, as the system would drive it.
        list.pause().stop();
        final AddFavoriteActivity add = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("Greta Gran", ((EditText) add.findViewById(R.id.edtFavoriteName)).getText().toString());
        add.findViewById(R.id.btnSaveFavorite).performClick();
        assertTrue(add.isFinishing());
        list.restart().resume();
        // Favorites are stored under the alias form, not the typed number.
        assertTrue(isFavorite(GRETA_ALIAS));
        row = rowViews(tx).get(1);
        swipeOpen(tx, row);
        assertEquals("Ta bort favorit", text(row, R.id.btnFirst));
        row.findViewById(R.id.btnFirst).performClick();
        // The removal takes effect only after the posted work has run.
        settle();
        assertFalse(isFavorite(GRETA_ALIAS));
        // The same row's button goes back to the add label.
        assertEquals("Lägg till favorit", text(row, R.id.btnFirst));

        // The history button of a row lists that counterpart's rows only, under its name.
        row = rowViews(tx).get(1);
        swipeOpen(tx, row);
        row.findViewById(R.id.btnSecond).performClick();
        tx = show(next(tx));
        rows = allRows(tx);
        assertEquals(List.of("Greta Gran -23.00", "Greta Gran -22.00", "Greta Gran -21.00", "Greta Gran 12.00", "Greta Gran 11.00"),
                rows.subList(0, 5));
        for (final String r : rows)
            assertTrue(r, r.startsWith("Greta Gran "));
        // The filter header joins the name and the formatted number with a U+2502 character.
        assertEquals("Greta Gran\u2502+46 70 555 66 67", text(tx.getWindow().getDecorView(), R.id.txtFilterFor));
    }

    @Test
    public void directionTabsWithinOneNumber() {
        activateAndLogIn(GRETA);
        pay(FILIP, "31", "g3");
        final MobilePaymentsActivity home = activateAndLogIn(FILIP);
        pay(HUGO, "6", "h2");
        pay(GRETA, "32", "f3");
        pause(600);
        home.findViewById(R.id.idHandelserHome).performClick();
        signBankId(home);
        final TransactionsActivity all = show(next(home));
        // Kept because show replaces list with each new controller.
        final ActivityController<TransactionsActivity> allList = list;
        assertEquals(List.of("Greta Gran -32.00", "Hugo Holm -6.00", "Greta Gran 31.00"), rows(all).subList(0, 3));

        // The detail's history button opens a list for that number alone, whose tabs keep to it;
        // back closes it.
        tap(all, rowViews(all).get(0));
        final EventsDetailActivity detail = open(shadowOf(all).getNextStartedActivity());
        detail.findViewById(R.id.btnDetailHistory).performClick();
        TransactionsActivity greta = show(next(detail));
        assertEquals(List.of("Greta Gran -32.00", "Greta Gran 31.00"), rows(greta).subList(0, 2));
        // [^-] after the name matches incoming rows only.
        assertOnly(greta = tab(greta, 1), "Greta Gran 31.00", "Greta Gran [^-].*");
        assertOnly(greta = tab(greta, 2), "Greta Gran -32.00", "Greta Gran -.*");
        // Back in a list opened from the detail finishes it.
        greta.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(greta.isFinishing());

        // A row's history button filters the open list in place; back there brings the full list.
        list = allList;
        final View row = rowViews(all).get(0);
        swipeOpen(all, row);
        row.findViewById(R.id.btnSecond).performClick();
        TransactionsActivity tx = show(next(all));
        assertOnly(tx = tab(tx, 1), "Greta Gran 31.00", "Greta Gran [^-].*");
        tx.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back in a list filtered in place does not finish it; it starts the full list again.
        assertFalse(tx.isFinishing());
        tx = show(shadowOf(tx).getNextStartedActivity());
        // The unfiltered list hides the filter bar.
        assertEquals(View.GONE, tx.findViewById(R.id.loutFilter).getVisibility());
        // The HUGO row, left out by the filter, is back.
        assertTrue(allRows(tx).contains("Hugo Holm -6.00"));
    }

    @Test
    public void loadMorePagesPastThirtyRowsWithoutTheRowThatShifted() {
        final MobilePaymentsActivity home = activateAndLogIn(FILIP);
        final List<String> newest = new ArrayList<>();
        for (int i = 1; i <= 31; i++) {
            // Amounts 1 to 31; each is put at the front, so newest runs -31 down to -1.
            pay(GRETA, Integer.toString(i), "p" + i);
            newest.add(0, "Greta Gran -" + i + ".00");
        }
        pause(600);
        home.findViewById(R.id.idHandelserHome).performClick();
        signBankId(home);
        TransactionsActivity tx = show(next(home));
        // A full page of 30 rows ends in a "load more" row.
        assertEquals(newest.subList(0, 30), allRows(tx));
        // 31 items: 30 rows plus the load-more row.
        assertEquals(31, tx.adapter.getItemCount());

        // A payment made meanwhile moves every row one place down on the server, so the next page
        // starts with the last row already shown: that one is dropped.
        pay(GRETA, "32", "p32");
        // Brings position 30, the load-more row, into the laid-out children.
        tx.recyclerView.getLayoutManager().scrollToPositionWithOffset(30, 0);
        settle();
        View more = null;
        // Child order on screen need not match adapter order, so the view is found by its adapter
        // position.
        for (int i = 0; i < tx.recyclerView.getChildCount(); i++)
            if (tx.recyclerView.getChildAdapterPosition(tx.recyclerView.getChildAt(i)) == 30)
                more = tx.recyclerView.getChildAt(i);
        assertNotNull(more);
        // The load-more row's first child holds its label.
        assertEquals("Visa fler händelser", ((TextView) ((ViewGroup) more).getChildAt(0)).getText().toString());
        more.performClick();
        tx = show(next(tx));
        final List<String> rows = allRows(tx);
        // Page two starts with -2, already shown, and drops it; only -1 is added, so the rows
        // again run -31 to -1.
        assertEquals(newest, rows.subList(0, 31));
        // The list cached in PaymentLimits under key null and then "ALL" holds one entry more than
        // the rows read.
        final List<?> cached = (List<?>) ((Map<?, ?>) PaymentLimits.getInstance().limits.get(null)).get("ALL");
        assertEquals(rows.size() + 1, cached.size());
    }

    @Test
    public void noTransactionsShowTheEmptyTextWithTheOwnNumber() {
        final MobilePaymentsActivity home = activateAndLogIn(IDA);
        pause(600);
        home.findViewById(R.id.idHandelserHome).performClick();
        signBankId(home);
        final TransactionsActivity tx = show(next(home));
        // No rows, and no load-more row either.
        assertEquals(0, tx.adapter.getItemCount());
        final TextView empty = tx.findViewById(R.id.loutEmptyTransactions);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The empty text names the user's own number in international form.
        assertEquals("Det finns inga händelser för +46 70 888 99 90", empty.getText().toString());
    }

    /** The list's first row, and that every row matches the pattern. */
    static void assertOnly(final TransactionsActivity tx, final String first, final String pattern) {
        // Reads the whole list, not only the laid-out rows.
        final List<String> rows = allRows(tx);
        assertEquals(first, rows.get(0));
        for (final String row : rows)
            assertTrue(row, row.matches(pattern));
    }

    static boolean isFavorite(final String alias) {
        final String[] stored = MobilePaymentsApp.getInstance().loadStoredFavorite();
        // A null store means no favorites have been saved.
        return stored != null && new FavoritesList(stored).containsAlias(alias);
    }

    /** Taps a direction tab and opens the list it loads, or shows from the cache. */
    TransactionsActivity tab(final TransactionsActivity tx, final int index) {
        ((ViewGroup) tx.findViewById(R.id.segm)).getChildAt(index).performClick();
        settle();
        final Intent started = shadowOf(tx).getNextStartedActivity();
        // A tab either starts a new list, or refreshes this one, whose result comes as an intent
        // to follow, or shows cached rows in place.
        if (started == null && tx.refreshLayout.isRefreshing())
            return show(next(tx));
        return started == null ? tx : show(started);
    }

    /** Drags a row to the left by touch, as a finger would, and lets it settle. */
    static void swipeOpen(final TransactionsActivity tx, final View row) {
        // The row's vertical middle, starting at 80% of its width.
        final int y = row.getTop() + row.getHeight() / 2;
        final float x = row.getWidth() * 0.8f;
        final long down = SystemClock.uptimeMillis();
        touch(tx.recyclerView, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 30 px and the lift end 300 px to the left; for example, with a width of
        // 1000 the finger goes from 800 to 500.
        for (int i = 1; i <= 10; i++)
            touch(tx.recyclerView, down, MotionEvent.ACTION_MOVE, x - i * 30, y);
        touch(tx.recyclerView, down, MotionEvent.ACTION_UP, x - 300, y);
        settle();
    }

    /** Taps a row by touch. */
    static void tap(final TransactionsActivity tx, final View row) {
        // Down and up at the row's centre, with no move in between, is read as a tap.
        final int y = row.getTop() + row.getHeight() / 2;
        final float x = row.getWidth() / 2f;
        final long down = SystemClock.uptimeMillis();
        touch(tx.recyclerView, down, MotionEvent.ACTION_DOWN, x, y);
        touch(tx.recyclerView, down, MotionEvent.ACTION_UP, x, y);
        settle();
    }

    /** Pulls the list down from its top by touch and lets go. */
    static void pull(final TransactionsActivity tx) {
        final long down = SystemClock.uptimeMillis();
        final float x = tx.refreshLayout.getWidth() / 2f;
        // Starts 20 px from the top; 20 moves of 40 px end at 820, an 800 px drag.
        touch(tx.refreshLayout, down, MotionEvent.ACTION_DOWN, x, 20);
        for (int i = 1; i <= 20; i++)
            touch(tx.refreshLayout, down, MotionEvent.ACTION_MOVE, x, 20 + i * 40);
        // No settle here; the caller reads the intent the refresh starts.
        touch(tx.refreshLayout, down, MotionEvent.ACTION_UP, x, 820);
    }

    static void touch(final View view, final long down, final int action, final float x, final float y) {
        // Advances 16 ms before each event, so the events of a gesture have different times, one
        // frame apart.
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        // All events of one gesture share the down time; the meta state is 0.
        final MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        // The event goes back to the pool once it has been sent.
        e.recycle();
    }

    /** Pays through the payment screen, signing with the bank-ID app, and waits for the receipt. */
    static void pay(final String number, final String amount, final String message) {
        // Each call opens a new form, so no fields carry over.
        final PaymentActivity pay = open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
        ((EditText) pay.findViewById(R.id.edtPhoneNum)).setText(number);
        ((EditText) pay.findViewById(R.id.edtAmount)).setText(amount);
        ((EditText) pay.findViewById(R.id.edtMessage)).setText(message);
        // The form takes no tap in its first half second.
        pause(600);
        pay.findViewById(R.id.btnPay).performClick();
        signBankId(pay);
        // Reaching the receipt shows the payment was accepted.
        assertEquals(PaymentToSwishSuccessActivity.class.getName(), next(pay).getComponent().getClassName());
    }

    /**
     * Opens the list that an intent names; one that the list itself starts with SINGLE_TOP goes to
     * the open list as a new intent, as the system would do.
     */
    TransactionsActivity show(final Intent intent) {
        assertEquals(TransactionsActivity.class.getName(), intent.getComponent().getClassName());
        // Only a live current list gets the intent through newIntent, and only with SINGLE_TOP;
        // otherwise setup() builds a new list through create, start and resume.
        if (list != null && !list.get().isFinishing() && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)
            list.newIntent(intent);
        else
            lists.add(list = Robolectric.buildActivity(TransactionsActivity.class, intent).setup());
        settle();
        return list.get();
    }

    static void settle() {
        // Runs 500 ms of main-looper time, enough for posted work and scroll settling.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The rows that the list shows, top down: name and signed amount. */
    static List<String> rows(final TransactionsActivity tx) {
        final List<String> out = new ArrayList<>();
        // Only rows laid out at present, sorted top down by rowViews.
        for (final View row : rowViews(tx))
            out.add(text(row, R.id.txtPersonName) + " " + text(row, R.id.txtAmount));
        return out;
    }

    /** Every row of the list, scrolling it down, top down; the list is left at its top. */
    static List<String> allRows(final TransactionsActivity tx) {
        final List<String> out = new ArrayList<>();
        // adapter.items does not count the load-more row: 30 items against an item count of 31 in
        // the paging test.
        final int count = tx.adapter.items.size();
        while (out.size() < count) {
            // Scrolls the next unread position to the top and takes the row at that position; each
            // pass must add a row or the loop does not end.
            tx.recyclerView.getLayoutManager().scrollToPositionWithOffset(out.size(), 0);
            settle();
            for (final View row : rowViews(tx))
                if (tx.recyclerView.getChildAdapterPosition(row) == out.size())
                    out.add(text(row, R.id.txtPersonName) + " " + text(row, R.id.txtAmount));
        }
        // Scrolls back to the top so callers can use rowViews from the first row on.
        tx.recyclerView.getLayoutManager().scrollToPositionWithOffset(0, 0);
        settle();
        return out;
    }

    static List<View> rowViews(final TransactionsActivity tx) {
        final List<View> out = new ArrayList<>();
        for (int i = 0; i < tx.recyclerView.getChildCount(); i++) {
            final View child = tx.recyclerView.getChildAt(i);
            // Only children with an amount view are transaction rows; this skips the load-more
            // row.
            if (child.findViewById(R.id.txtAmount) != null)
                out.add(child);
        }
        // Children can be laid out in any order, so they are sorted by adapter position to go top
        // down.
        out.sort((a, b) -> Integer.compare(tx.recyclerView.getChildAdapterPosition(a), tx.recyclerView.getChildAdapterPosition(b)));
        return out;
    }

    static String text(final View in, final int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
