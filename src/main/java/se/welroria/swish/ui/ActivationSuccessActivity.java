/*
 * Confirms a completed activation and shows the activated number. On API 11 and later it also
 * keeps the window out of screenshots. It broadcasts the activation-success action on every resume
 * and on every key press; the activation screens register receivers for that action. On the first
 * resume after creation, it sends the push registration id to the server if an activation token
 * and a non-empty id both exist. It then dispatches an intent to C2DMService.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.c2dm.C2DMService;
import se.welroria.swish.dialog.BrandingManager;
import se.welroria.swish.utils.payee.PhoneNumberFormatter;

public class ActivationSuccessActivity extends BaseActivity {
	// true until the first onResume() after onCreate()
	static boolean firstResume = true;
	private String msisdn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// firstResume is static but is reset here, so each newly created instance sends the
		// push-id update once.
		firstResume = true;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			// FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			this.msisdn = extras.getString("msisdn");
		}
		setContentView(R.layout.activation_succees);
		// The number passed in the msisdn extra is formatted and then stripped of spaces before it
		// is put into the message.
		PhoneNumberFormatter phoneFormatter = new PhoneNumberFormatter();
		((TextView) findViewById(R.id.txtSuccessBody1)).setText(
				String.format(getString(R.string.new_active3_text), phoneFormatter.format(this.msisdn).replace(" ", "")));
		((Button) findViewById(R.id.btnStart)).setOnClickListener(new SuccessDoneClickListener(this));
		((Button) findViewById(R.id.btnTip)).setOnClickListener(new ActivationTipAFriendClickListener(this));
		
		// Branding
        if (MobilePaymentsApp.getInstance().brandingLoader != null)
        {
        	BrandingManager.deleteLogo();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including back, only sends the broadcast and is consumed, so the default key
		// handling never runs on this screen.
		Intent i = new Intent(MobilePaymentsApp.activationSuccessAction);
		sendBroadcast(i);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The broadcast goes out on every resume, not only on the first one.
		Intent i = new Intent(MobilePaymentsApp.activationSuccessAction);
		sendBroadcast(i);
		if (firstResume) {
			firstResume = false;
			MobilePaymentsApp mpa = MobilePaymentsApp.getInstance();
			// Both a token and a non-empty registration id are required. Without them, only the
			// dispatch below runs.
			if (mpa.activationToken!=null && C2DMService.registrationId != null && C2DMService.registrationId.length() > 0) {
				String url = mpa.getServerUrl() + "/mpc-swish/api/v2/changepushid/"  + C2DMService.getRegistrationId();
				ActivationSuccessTask task = new ActivationSuccessTask(this, (byte) 0);
				task.execute(url, null);
			}
			// SecurityException and any other exception from the dispatch are caught and ignored,
			// so onResume always completes.
			try {
				C2DMService.dispatchIntent(this, new Intent(this, C2DMService.class));
			} catch (SecurityException se) {
			} catch (Exception e) {
			}
		}
	}
}
