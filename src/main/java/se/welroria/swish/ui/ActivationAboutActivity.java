/*
 * Shows the introductory activation screen. Its button starts activation through
 * ActivationAboutClickListener, and a task is posted to run shortly after creation. A receiver
 * listens for the activation-success broadcast while the activity exists; it is registered in
 * onCreate and unregistered in onDestroy. On screens shorter than 600 dp, the layout is compacted
 * further: the button area's top padding is cut and the three text blocks are centred.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

public class ActivationAboutActivity extends BaseActivity
{

    /**
     * Registered in onCreate and unregistered in onDestroy. The two calls must stay paired, since
     * unregistering a receiver that was never registered throws.
     */
    private BroadcastReceiver receiver = new ActivityFinishReceiver(this);

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activation_about);
        ((Button) findViewById(R.id.btnActivate)).setOnClickListener(new ActivationAboutClickListener(this));
        new NavigationBar(this, true, false, false, false).setTitle(getResources().getString(R.string.new_active1_navigation));
        // The Handler is created on the main thread here, so PostToUiRunnable runs on that thread
        // about 150 ms later.
        new Handler().postDelayed(new PostToUiRunnable(this), 150l);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MobilePaymentsApp.activationSuccessAction);
        registerReceiver(receiver, intentFilter);

        // The screen size is refreshed first, so the screenHeightDp checks below see current
        // values.
        BaseActivity.updateScreenSize(this);
        this.shrinkPadding(R.id.tempT1);
        this.shrinkPadding(R.id.tempT2);
        this.shrinkPadding(R.id.tempT3);
        this.shrinkMargins(R.id.idWithText);

        if (BaseActivity.screenHeightDp < 600)
        {
            // reduce top padding of button layout on small screens
            View buttonLayout = findViewById(R.id.idButtonLay);
            if (buttonLayout != null)
            {
                int bPaddingBottom = buttonLayout.getPaddingBottom();
                int bPaddingLeft = buttonLayout.getPaddingLeft();
                int bPaddingRight = buttonLayout.getPaddingRight();
                int bPaddingTop = buttonLayout.getPaddingTop();

                // Only the top padding changes, divided by 3 with integer division; for example,
                // 40 px becomes 13 px.
                buttonLayout.setPadding(bPaddingLeft, bPaddingTop / 3, bPaddingRight, bPaddingBottom);
            }
        }
        // Same 600 dp threshold as above. The three text views are looked up without null checks,
        // so these IDs must exist in the layout.
        if (screenHeightDp < 600)
        {
            TextView txt = (TextView) findViewById(R.id.tempT1);
            txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            LinearLayout txtLayout = (LinearLayout) findViewById(R.id.tempT2);
            txtLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            TextView txt3 = (TextView) findViewById(R.id.tempT3);
            txt3.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
    }

    @Override
    protected void onStop()
    {

        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void onLinkClick(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=com.bankid.bus"));
        // Opens a market: URI for the given package, started for a result under request code
        // 10101.
        startActivityForResult(intent, 10101);
    }
}
