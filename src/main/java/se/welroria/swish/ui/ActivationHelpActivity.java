/*
 * Shows the activation help layout under a navigation bar titled with the new_context_navigation
 * string. While the screen exists, a FinishOnActionReceiver listens for the activation success
 * broadcast. The receiver is created with the instance, registered in onCreate and removed in
 * onDestroy.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

/**
 * Static help page of the activation screens; it closes when activation succeeds.
 */
public class ActivationHelpActivity extends BaseActivity
{

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls must stay paired.
     */
    private BroadcastReceiver receiver = new FinishOnActionReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_help);
        new NavigationBar(this, true, false, false, false).setTitle(getResources().getString(R.string.new_context_navigation));

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MobilePaymentsApp.activationSuccessAction);
        // Only the activation success action is filtered, so other broadcasts never reach the
        // receiver.
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy()
    {
        // Leaving the receiver registered after the screen is destroyed would leak it.
        unregisterReceiver(receiver);
        super.onDestroy();
    }
}
