/*
 * Splash screen that resets any running payment, shows the branded logo, and looks for a payment
 * token and callback URL in each launch or new intent, from extras first and then the data URI's
 * query. A token on a device with BankID installed and an activated app starts a session
 * validation; handleConfigResponse then shows any server error or starts the payment with the
 * saved token. Without a session, onResume posts MobilePaymentsLaunchRunnable after splashDelay,
 * and a config response for a logged-in user opens the main activity. The close-action receiver is
 * registered in onCreate and unregistered in onDestroy.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.commerce.classes.PaymentController;
import se.welroria.swish.dialog.BrandingManager;

// Splash screen that also handles launch intents carrying a payment token.
public class SplashActivity extends BaseActivity
{

	/**
	 * Milliseconds onResume waits before posting MobilePaymentsLaunchRunnable.
	 */
	private final int splashDelay = 1000;

	View brandingView;

	Animation fadeIn;

	String token = null;

	String callbackUrl = null;
	
	Intent launchIntent;

	/**
	 * Set while a token from an intent is carried through validation into startPayment; decides
	 * whether onResume schedules the launch runnable and whether handleConfigResponse starts a
	 * payment.
	 */
	boolean sessionStarted = false;

	private BroadcastReceiver commandReceiver = new SplashBroadcastReceiver(
			this);

	void handleIntent(Intent intent)
	{
		// Clearing launchIntent makes each intent handled once: later resumes pass the cleared
		// field, which returns at the null check with the token and session flag left unchanged.
		launchIntent = null;

		if (intent == null)
			return;

		token = null;
		callbackUrl = null;

		if (intent != null)
		{
			token = intent.getStringExtra("token");
			callbackUrl = intent.getStringExtra("callbackurl");

			// The data URI is read only when there is no token extra; query parsing errors are
			// ignored, leaving both values null.
			if (token == null)
			{
				Uri data = intent.getData();
				if (data != null)
				{
					try
					{
						token = data.getQueryParameter("token");
						callbackUrl = data.getQueryParameter("callbackurl");
					}
					catch (Exception intentException)
					{

					}
				}
			}

		}

		// A non-empty token with BankID installed begins a session; an inactive app gets local
		// error (10, 30) with a dismiss action, otherwise validateSession runs.
		if (MobilePaymentsApp.isBankIdInstalled()
				&& (token != null && token.length() > 0))
		{
			sessionStarted = true;
			
			PaymentController.stopPayment();

			boolean bankIdInstalled = MobilePaymentsApp.isBankIdInstalled();
			if (!bankIdInstalled)
			{

				errorDialog.setLocalError(10, 1);
				errorDialog.setPrimaryListener(new SplashCancelClickListener(SplashActivity.this));
				errorDialog.show(this);
			}
			else
			{
				if (!MobilePaymentsApp.getInstance().isActivated())
				{
					errorDialog.setLocalError(10, 30);
					errorDialog.setPrimaryListener(new SplashDismissClickListener(SplashActivity.this));
					errorDialog.show(SplashActivity.this);
				}
				else
				{
					this.validateSession(false);
				}
			}
		}
		else
		{
			// Without a session, a token on a device lacking BankID only records local error (10,
			// 1); this method does not show it.
			sessionStarted = false;
			if (!MobilePaymentsApp.isBankIdInstalled() && token != null
					&& token.length() > 0)
			{
				errorDialog.setLocalError(10, 1);
			}
		}

	}

	public SplashActivity()
	{

	}

	@Override
	protected void handleConfigResponse(String responseText)
	{

		// A parse failure leaves jsonmap null, so no server error is set and the response goes to
		// the base handler unless a dialog is already active.
		Map jsonmap = null;
		try
		{
			jsonmap = MobilePaymentsApp.parseJson(responseText);
		}
		catch (JSONException e)
		{
		}
		
		MobilePaymentsApp.getResultString(jsonmap);

		if (jsonmap != null)
		{
			errorDialog.setServerError(10, jsonmap);
		}

		if (this.sessionStarted && jsonmap != null)
		{
			errorDialog.setServerError(10, jsonmap);
			if (errorDialog.active)
			{
				String errorString = errorDialog.getServerCode();
				// TIME_TRY_AGAIN gets retry and skip actions, clears the request and login flags,
				// dismisses the progress dialog and returns early: the dialog is not shown here
				// and no payment is started.
				if (errorString.equals("TIME_TRY_AGAIN"))
				{
					errorDialog.setPrimaryListener(new SplashIntentClickListener(SplashActivity.this));
					errorDialog.setSecondaryListener(new SplashSkipClickListener(SplashActivity.this));
					
					requestInProgress = false;
					loggedIn = false;
					
					this.dismissProgressDialog(true);
					
					return;
				}
			}
			
			if (errorDialog.active)
			{
				requestInProgress = false;
				loggedIn = false;
			}
			
		}
		// The base handler processes the response only when no error dialog is active; otherwise
		// the dialog is shown.
		if (!errorDialog.active)
		{
			super.handleConfigResponse(responseText);
		}
		else
		{
			errorDialog.show(this);
		}

		if (this.sessionStarted)
		{
			// With a session, pending payment state is cleared and the payment started with the
			// saved token and callback; on failure the session ends and an active error dialog's
			// primary action becomes exit.
			PaymentController.clearPending();

			if (token != null && token.length() > 0)
			{

				boolean paymentLaunched = PaymentController.startPayment(token,
						callbackUrl);

				if (paymentLaunched)
				{
					sessionStarted = true;
				}
				else
				{
					sessionStarted = false;
					
					if (errorDialog.active)
					{
						errorDialog.setPrimaryListener(new SplashExitClickListener(SplashActivity.this));
					}
				}
				
			}
			else
			{
				sessionStarted = false;
			}

		}
		
		// Without a session, a logged-in user is sent to the main activity with clear-top flags
		// and the splash finishes.
		if (this.sessionStarted == false)
		{
			if (isLoggedIn())
			{
				Intent intent = new Intent(MobilePaymentsApp.getAppContext(),
						MobilePaymentsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				this.startActivity(intent);
				this.finish();
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash);

		// Reset payment activity.
		PaymentController.stopPayment();
		
		if (MobilePaymentsApp.getInstance().brandingLoader != null )
		{
			ImageView brandingImage = (ImageView) findViewById(R.id.imgBranding);
			// Close errors are ignored; the bitmap is decoded from the whole stream before it is
			// closed.
			InputStream imgStream = BrandingManager.openBrandingFile("logo.png");
	        if(imgStream != null){
	            brandingImage.setImageBitmap(null);
	            brandingImage.setImageBitmap(BitmapFactory.decodeStream(imgStream));
	            try
	            {
	                imgStream.close();
	            }
	            catch (IOException e)
	            {
	            }
	        }
		}
		
		if (MobilePaymentsApp.isTablet)
		{
			ImageView iv = (ImageView) findViewById(R.id.imageSplashBack);
			
			Resources r = getResources();
			// On tablets the back image is 470 dp tall and pinned to the bottom, e.g. 940 px at a
			// density of 2.0.
			int height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 470, r.getDisplayMetrics());

			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
			p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			iv.setLayoutParams(p);
		}
		
		sessionStarted = false;

		launchIntent = this.getIntent();

		IntentFilter filter = new IntentFilter();
		filter.addAction(MobilePaymentsApp.closeAction);
		registerReceiver(commandReceiver, filter);

		updateScreenSize(this);
		// Screens under 600 dp high halve the splash image's top and bottom margins by integer
		// division, e.g. 30 px becomes 15; only LinearLayout and RelativeLayout params are
		// handled.
		if (screenHeightDp < 600)
		{
			View splashImageView = findViewById(R.id.splashImageView);
			
			if (splashImageView != null)
			{
				if (splashImageView.getLayoutParams() instanceof LinearLayout.LayoutParams)
				{
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)splashImageView.getLayoutParams();
					
					int m = params.bottomMargin;
	   				
	   				m = m/2;
	   				
	   				int l = params.leftMargin;
	   				
	   				int r = params.rightMargin;
	   				
	   				int t = params.topMargin;
	   				
	   				t = t/2;
	   				
	   				params.setMargins(l, t, r, m);
	   				
	   				splashImageView.setLayoutParams(params);
					
				}
				else if (splashImageView.getLayoutParams() instanceof RelativeLayout.LayoutParams)
				{
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)splashImageView.getLayoutParams();
					
					int m = params.bottomMargin;
	   				
	   				m = m/2;
	   				
	   				int l = params.leftMargin;
	   				
	   				int r = params.rightMargin;
	   				
	   				int t = params.topMargin;
	   				
	   				t = t/2;
	   				
	   				params.setMargins(l, t, r, m);
	   				
	   				splashImageView.setLayoutParams(params);
				}
			}
		}

		if (MobilePaymentsApp.getInstance().isActivated())
		{
			View splashBack = findViewById(R.id.imageSplashBack);
	
			if (splashBack != null)
			{
				splashBack.setVisibility(View.INVISIBLE);
			}	
		}

		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in_slow);
		fadeIn.setStartOffset(0);
		
		// brandingView is the same imageSplashBack view, so it ends GONE here whatever the
		// activation check set; the logo runnable is posted 500 ms later.
		brandingView = findViewById(R.id.imageSplashBack);
		
		brandingView.setVisibility(View.GONE);
		
		Handler mHandler = new Handler();
		
		mHandler.postDelayed(new SplashLogoAnimationRunnable (this), 500);
	}

	@Override
	protected void onDestroy()
	{
		unregisterReceiver(commandReceiver);
		
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		// launchIntent is set and then cleared inside handleIntent, so the resume that follows
		// passes null and does not handle the intent again.
		launchIntent = intent;
		handleIntent(launchIntent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		handleIntent(launchIntent);

		// Each resume without a session posts another launch runnable, splashDelay (1000 ms)
		// later.
		if (!sessionStarted)
		{
			// Move on after delay
			Handler mHandler = new Handler();

			mHandler.postDelayed(new MobilePaymentsLaunchRunnable(this),
					splashDelay);
		}

	}

}
