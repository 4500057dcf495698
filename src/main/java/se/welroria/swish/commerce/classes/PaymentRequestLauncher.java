package se.welroria.swish.commerce.classes;

import android.content.Context;
import android.content.Intent;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.ui.BaseActivity;

// Static service used to launch a payment-request activity
// (`PaymentRequestActivity`).
public final class PaymentRequestLauncher
{
    /**
     * Set true on every launch that finds a context, even if startActivity then throws; cleared
     * only through setLaunching.
     */
    private static boolean launching = false;

    public static void setLaunching(boolean val)
    {
        launching = val;
    }

    public static boolean getLaunching()
    {
        return launching;
    }

    // Public-api launch path. Pulls the base ctx, sets `launching=true`, builds an
    // intent for `PaymentRequestActivity`, and starts it with error-catch (so we never
    // crash on startActivity failures).
    public static void launch()
    {
        Context context = MobilePaymentsApp.getBaseAppContext();

        // Falls back to the app context. With neither, nothing is started and launching keeps its
        // value.
        if (context == null)
            context = MobilePaymentsApp.getAppContext();

        if (context != null)
        {
            launching = true;
            Intent intent = new Intent(context, PaymentRequestActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-activity context.
            if (!(context instanceof BaseActivity))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("newPaymentRequest", 1);

            try
            {
                context.startActivity(intent);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
