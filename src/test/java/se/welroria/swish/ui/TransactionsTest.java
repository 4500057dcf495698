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
import static se.welroria.swish.AppDriver.until;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import se.welroria.swish.R;
import se.welroria.swish.widget.TransactionSwipeLayout;

/**
 * The transaction history (J11, J11a) against the back-end stand-in: Filip Falk's history, with
 * Greta Gran as the counterpart.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {
    static final String FILIP = "0704445556";
    static final String GRETA = "0705556667";
    static final String HUGO = "0706667778";

    private ActivityController<TransactionsActivity> list;

    @Test
    public void historyThroughTheScreens() {
        activateAndLogIn(GRETA);
        pay(FILIP, "11", "g1");
        pay(FILIP, "12", "g2");
        final MobilePaymentsActivity home = activateAndLogIn(FILIP);
        pay(HUGO, "5", "h1");
        pay(GRETA, "21", "f1");
        pay(GRETA, "22", "f2");

        // Home's history button: the server asks for a bank-ID signature first.
        pause(600);
        home.findViewById(R.id.idHandelserHome).performClick();
        signBankId(home);
        TransactionsActivity tx = show(next(home));
        List<String> rows = rows(tx);
        System.out.println(rows + "\n" + screen(tx));
        assertEquals(List.of("Greta Gran -22.00", "Greta Gran -21.00", "Hugo Holm -5.00", "Greta Gran 12.00", "Greta Gran 11.00"),
                rows.subList(0, 5));

        // The tabs: each loads its own direction once.
        tx = tab(tx, 1);
        rows = rows(tx);
        System.out.println("IN " + rows);
        assertEquals(List.of("Greta Gran 12.00", "Greta Gran 11.00"), rows.subList(0, 2));
        for (final String row : rows)
            assertFalse(row, row.contains("-"));
        tx = tab(tx, 2);
        rows = rows(tx);
        System.out.println("OUT " + rows);
        assertEquals(List.of("Greta Gran -22.00", "Greta Gran -21.00", "Hugo Holm -5.00"), rows.subList(0, 3));
        for (final String row : rows)
            assertTrue(row, row.contains(" -"));
        tx = tab(tx, 0);
        assertEquals("Greta Gran -22.00", rows(tx).get(0));

        // A row swiped open shows its buttons; "pay" opens the payment screen for that number.
        final View first = rowViews(tx).get(0);
        swipeOpen(tx, first);
        System.out.println("VIS " + first.findViewById(R.id.btnFirst).getVisibility() + " " + first.findViewById(R.id.btnSecond).getVisibility() + " " + first.findViewById(R.id.btnThird).getVisibility() + " " + text(first, R.id.btnFirst));
        first.findViewById(R.id.btnThird).performClick();
        Intent payIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("PAY " + payIntent + " " + payIntent.getExtras());
    }

    /** Taps a direction tab and opens the list it loads (or shows from the cache). */
    TransactionsActivity tab(final TransactionsActivity tx, final int index) {
        final android.view.ViewGroup tabs = tx.findViewById(R.id.segm);
        tabs.getChildAt(index).performClick();
        settle();
        final Intent started = shadowOf(tx).getNextStartedActivity();
        if (started == null && tx.refreshLayout.isRefreshing())
            return show(next(tx));
        return started == null ? tx : show(started);
    }

    /** Drags a row to the left by touch, as a finger would, and lets it settle. */
    static void swipeOpen(final TransactionsActivity tx, final View row) {
        final int y = row.getTop() + row.getHeight() / 2;
        final float x0 = row.getWidth() * 0.8f;
        final long down = SystemClock.uptimeMillis();
        touch(tx, down, MotionEvent.ACTION_DOWN, x0, y);
        for (int i = 1; i <= 10; i++)
            touch(tx, down, MotionEvent.ACTION_MOVE, x0 - i * 30, y);
        touch(tx, down, MotionEvent.ACTION_UP, x0 - 300, y);
        settle();
    }

    static void touch(final TransactionsActivity tx, final long down, final int action, final float x, final float y) {
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        final MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        tx.recyclerView.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Pays through the payment screen, signing with the bank-ID app, and waits for the receipt. */
    static void pay(final String number, final String amount, final String message) {
        final PaymentActivity pay = open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
        ((EditText) pay.findViewById(R.id.edtPhoneNum)).setText(number);
        ((EditText) pay.findViewById(R.id.edtAmount)).setText(amount);
        ((EditText) pay.findViewById(R.id.edtMessage)).setText(message);
        // The form takes no tap in its first half second.
        pause(600);
        pay.findViewById(R.id.btnPay).performClick();
        try { signBankId(pay); } catch (AssertionError e) {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            System.out.println("DIALOG " + (d == null ? null : dialogText(d)) + "\nSCREEN " + screen(pay));
            throw e;
        }
        assertEquals(PaymentToSwishSuccessActivity.class.getName(), next(pay).getComponent().getClassName());
    }

    /**
     * Opens the list that an intent names; one that the list itself starts with SINGLE_TOP goes to
     * the open list as a new intent, as the system would do.
     */
    TransactionsActivity show(final Intent intent) {
        assertEquals(TransactionsActivity.class.getName(), intent.getComponent().getClassName());
        if (list != null && !list.get().isFinishing() && (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0)
            list.newIntent(intent);
        else
            list = Robolectric.buildActivity(TransactionsActivity.class, intent).setup();
        settle();
        return list.get();
    }

    static void settle() {
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    /** The rows that the list shows, top down: name and signed amount. */
    static List<String> rows(final TransactionsActivity tx) {
        final List<String> out = new ArrayList<>();
        for (final View row : rowViews(tx))
            out.add(text(row, R.id.txtPersonName) + " " + text(row, R.id.txtAmount));
        return out;
    }

    static List<View> rowViews(final TransactionsActivity tx) {
        final List<View> out = new ArrayList<>();
        for (int i = 0; i < tx.recyclerView.getChildCount(); i++) {
            final View child = tx.recyclerView.getChildAt(i);
            if (child.findViewById(R.id.txtAmount) != null)
                out.add(child);
        }
        out.sort((a, b) -> Integer.compare(tx.recyclerView.getChildAdapterPosition(a), tx.recyclerView.getChildAdapterPosition(b)));
        return out;
    }

    static String dialogText(android.app.Dialog d) {
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), b);
    }

    static String text(final View in, final int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }
}
