package se.welroria.swish.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static se.welroria.swish.AppDriver.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import se.welroria.swish.R;

@RunWith(RobolectricTestRunner.class)
public class TransactionsTest {

    static void pay(String number, String amount, String message) {
        PaymentActivity pay = open(new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class));
        ((EditText) pay.findViewById(R.id.edtPhoneNum)).setText(number);
        ((EditText) pay.findViewById(R.id.edtAmount)).setText(amount);
        ((EditText) pay.findViewById(R.id.edtMessage)).setText(message);
        pause(600);
        pay.findViewById(R.id.btnPay).performClick();
        signBankId(pay);
        Intent receipt = next(pay);
        System.out.println("receipt " + receipt);
    }

    @Test
    public void historyThroughTheScreens() {
        long t0 = System.currentTimeMillis();
        MobilePaymentsActivity home = activateAndLogIn("0705556667");
        System.out.println("activation " + (System.currentTimeMillis() - t0));
        t0 = System.currentTimeMillis();
        pay("0704445556", "12", "from greta");
        System.out.println("payment " + (System.currentTimeMillis() - t0));
        t0 = System.currentTimeMillis();
        pay("0704445556", "13", "from greta 2");
        System.out.println("payment " + (System.currentTimeMillis() - t0));
        home = activateAndLogIn("0704445556");
        pause(3000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        home.findViewById(R.id.idHandelserHome).performClick();
        pause(3000);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("err " + BaseActivity.errorDialog.active + " " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        System.out.println(screen(home));
        signBankId(home);
        Intent list = next(home);
        System.out.println("list " + list + " " + list.getExtras());
        TransactionsActivity tx = open(list);
        System.out.println(screen(tx));
    }
}
