/*
 * Home screen of the payment app: it wires the pay, history, tip and help controls to listeners,
 * shows the branding logo and the push badge, and drives the transaction loader. A load counts as
 * running for loaderTimeoutMs after loaderStartTime, and loadTransactions, openPayment and
 * onShowMenu do nothing while it runs. Push extras are read from the launch intent in onStart or
 * from onNewIntent, and pendingRefresh lets onStart skip what onNewIntent already handled. The
 * logo is retried every 3500 ms while it is missing and logoRetryCount stays below 10.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.commerce.classes.PaymentController;
import se.welroria.swish.dialog.BrandingManager;
import se.welroria.swish.dialog.Direction;

public class MobilePaymentsActivity extends BaseActivity {

	/**
	 * Loads count as running for 17000 ms after loaderStartTime; the same bound gates the menu,
	 * opening a payment and new loads.
	 */
	static long loaderTimeoutMs = 17000;
	/**
	 * Static, so it is shared across instances and outlives any one of them; onResume reads it and
	 * then clears it.
	 */
	public static boolean openedFromMenu = false;

	MainMenu fogController;
	/**
	 * Set by onNewIntent, and by onRestart when there is no activation token, so the next onStart
	 * skips its login check and push handling; onStart then clears it.
	 */
	private boolean pendingRefresh = false;
	long sessionId = 0;
	/**
	 * Last id_push acted on, so a repeated delivery of the same push loads nothing.
	 */
	long pushId = 0;
	private BroadcastReceiver sessionReceiver = new PaymentBroadcastReceiver(this);
	/**
	 * True once logo.png has been decoded; loadBranding then returns at once until onResume clears
	 * the flag for a non-activated app.
	 */
	boolean brandingLoaded = false;
	int logoRetryCount = 0;
	Handler logoRetryHandler;
	Runnable logoRetryTask = new CounterIncrementRunnable(this);
	
	public static void clearCachedData() {
	}

	// Readies the home screen for an alert: the side menu is put away at once, without animation.
	final void prepareForAlert() {
		if (fogController != null)
			fogController.hideAll();
	}
	
	private void handlePushExtras(Bundle extras)
	{
		boolean loadData = false;
		if (extras != null) {
			if (extras.containsKey("forceTrans") && extras.containsKey("id_push"))
				if (extras.getBoolean("forceTrans", false)) {
					long reqId = extras.getLong("id_push");
					if( reqId != pushId)
					{
						pushId = reqId;
						if (alertDialog == null &&
							progressDialog == null) 
							loadData = true;
					}
					else loadData = false;
				}
		}
		if(loadData)
		{
			// The flag is set before the load, and loadTransactions clears it once it actually
			// starts one.
			launchedFromMenu = true;
			loadTransactions(Direction.INCOME);
		}
	}
	
	
	private ImageButton paymentsButton;
	private RelativeLayout historyLayout;
	private ImageButton tipButton;
	private ImageButton helpButton;
	private TextView badgeView;
	
	/**
	 * 0 means no load has started yet; resetSession sets it.
	 */
	long loaderStartTime = 0;
	
	private void halvePadding(int viewResId)
	{
		// Only on screens under 600 dp tall. Integer division rounds down, so a padding of 25 px
		// becomes 12 px.
		if(screenHeightDp < 600)
		{
			View v = findViewById(viewResId);
			if( v != null)
			{
				v.setPadding(v.getPaddingLeft() / 2, v.getPaddingTop() / 2, v.getPaddingRight() / 2, v.getPaddingBottom() / 2);
			}
		}
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		brandingLoaded = false;
		setContentView(R.layout.main);
		BaseActivity.updateScreenSize(this);
		
		//halve paddings on heights < 600 dp
		halvePadding(R.id.id_forMainscreenpadding);
		halvePadding(R.id.btnPayments);
		
		//content fog
		if (fogController == null) {
			// The menu is created only once per instance, with MobilePaymentsMenuClickListener
			// handling item clicks.
			fogController = new MainMenu(this, R.id.idMainContentLay, R.id.idFog, new MobilePaymentsMenuClickListener(this));
		}
		
		fogController.highlightItem(0);
				
		//Button for new payment
		paymentsButton = (ImageButton) findViewById(R.id.btnPayments);
		paymentsButton.setOnClickListener(new PayButtonClickListener(this));		
		//Text for new payment
		TextView paymentsLabel = (TextView) findViewById(R.id.txtPay);
		if( paymentsLabel != null)
		{
			paymentsLabel.setOnClickListener(new PayLabelClickListener(this));
		}

		//History button
		historyLayout = (RelativeLayout) findViewById(R.id.idHandelserHome);
		
		historyLayout.setOnClickListener(new ResetPaymentClickListener(this));
		//Tip a friend button
		tipButton = (ImageButton) findViewById(R.id.btnTip);
		tipButton.setOnClickListener(new TipAFriendClickListener(this));
		//FAQ button
		helpButton = (ImageButton) findViewById(R.id.btnHelp);
		helpButton.setOnClickListener(new AboutClickListener(this));
		//Badge
		badgeView = (TextView) findViewById(R.id.txtBadge);
		
		//branding
		loadBranding();

		//update labels
		updateLabels();
		
		if (MobilePaymentsApp.isTablet) {
	        ImageView homeBackground = (ImageView) findViewById(R.id.imageHomeBack);
	        // On tablets the background height is fixed at 470 dp converted to pixels (940 px at
	        // density 2.0) and pinned to the bottom.
	        int homeBgHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 470, getResources().getDisplayMetrics());
	        RelativeLayout.LayoutParams bgParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, homeBgHeight);
	        bgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        homeBackground.setLayoutParams(bgParams);
		}
		
		Intent i = this.getIntent();
		// A launch from the menu resets the menu and sets openedFromMenu, so the following
		// onResume leaves the menu alone instead of hiding it.
		if((i!=null) && (i.getExtras() != null) && (i.getExtras().getBoolean("EXTRA_LAUNCHED_FROM_MENU", false )))
		{
			fogController.reset();
			openedFromMenu = true;
		}
		

		// Staggered entry for activated apps: btnPayments scales at 0 ms, id_hendelser_anim slides
		// up at 100 ms, id_main_menu_btn_anim at 300 ms, and txtPay fades in at 400 ms.
		if(MobilePaymentsApp.getInstance().isActivated() == true)
		{
			//animation of main menu
			Animation aScale = AnimationUtils.loadAnimation(MobilePaymentsActivity.this,	R.anim.scale_from_zero);
			aScale.setStartOffset(0);
			Animation aBottom = AnimationUtils.loadAnimation(MobilePaymentsActivity.this,	R.anim.move_from_bottom);
			aBottom.setStartOffset(100);
			Animation aFade = AnimationUtils.loadAnimation(MobilePaymentsActivity.this,	R.anim.fade_in_fast);
			aFade.setStartOffset(400);
			Animation aBottom2 = AnimationUtils.loadAnimation(MobilePaymentsActivity.this,	R.anim.move_from_bottom);
			aBottom2.setStartOffset(300);
			
			findViewById(R.id.imageHomeBack).setVisibility(View.VISIBLE);
			View v = findViewById(R.id.btnPayments);
			if (v!=null) v.startAnimation(aScale);
			v = findViewById(R.id.id_hendelser_anim);
			if (v!=null) v.startAnimation(aBottom);
			v = findViewById(R.id.txtPay);
			if (v!=null) v.startAnimation(aFade);
			v = findViewById(R.id.id_main_menu_btn_anim);
			if (v!=null) v.startAnimation(aBottom2);
		}
		
		//create Intent filter for broadcast message
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction( MobilePaymentsApp.closeAction );
		intentFilter.addAction( MobilePaymentsApp.activationSuccessAction );
		// The receiver stays registered for the life of the instance and is unregistered in
		// onDestroy.
		registerReceiver(sessionReceiver, intentFilter);
		
		ensureValidSession();
	}

	@Override
	protected void onDestroy() {
		PaymentController.stopPayment();
		unregisterReceiver(sessionReceiver);
		try { 
			// logoRetryHandler may still be null here if loadBranding never scheduled a logo retry.
			logoRetryHandler.removeCallbacks(logoRetryTask);
			logoRetryHandler.removeCallbacksAndMessages(null);
		}catch (Exception e) 
		{
		}
		logoRetryHandler = null;
		super.onDestroy();
	}
	

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// A session reset is acted on once per id_session. Only a sessionResetFlag of 1 sends
			// result codes 4 and 16 to errorDialog.
			if (extras.containsKey("sessionResetFlag") && extras.containsKey("id_session"))
				if (extras.getLong("id_session") != sessionId) {
					sessionId = extras.getLong("id_session");
					if (extras.getInt("sessionResetFlag") == 1) {
						errorDialog.setLocalError(4, 16);
						errorDialog.show(this);
					}
				}
			
		}
		
		// handlePushExtras runs after requireLogin, and any load it starts still checks isLoggedIn
		// itself.
		requireLogin();
		handlePushExtras(extras);

		// Tells the next onStart that this intent's login check and push extras were already
		// handled.
		pendingRefresh = true;
		
		Intent i = intent;
		if((i!=null) && (i.getExtras() != null) && (i.getExtras().getBoolean("EXTRA_LAUNCHED_FROM_MENU", false )))
		{
			fogController.reset();
			openedFromMenu = true;
		}
		
		loadBranding();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Without an activation token, the next onStart skips its login check and push handling.
		if (MobilePaymentsApp.getInstance().activationToken == null || MobilePaymentsApp.getInstance().activationToken.length() == 0) {
			pendingRefresh = true;
		}
		loadBranding();
	}

	@Override
	protected void onResume() {
						
		if (fogController != null) {
			fogController.updateItemMargins();
		}
		
		// When the flag is set, a loader left over from before is hidden and any progress dialog
		// dismissed; setting it afterwards makes every later resume do the same.
		if(skipSessionCheck)
		{
			this.resetSession(false);
			dismissProgressDialog(false);
		}
		skipSessionCheck = true;
		
		// openedFromMenu is used once: after a menu launch the menu is left as it is, then the
		// flag is cleared.
		if(!openedFromMenu)
		{
			fogController.hideAll();
		}
		openedFromMenu = false;
		
		super.onResume();
		updateLabels();
		registerReceivers();
		updateBadge();
		// Restarting the count lets loadBranding schedule logo retries again after an earlier run
		// reached 10.
		logoRetryCount = 0;

		loadBranding();
		// For a non-activated app the logo is cleared and brandingLoaded reset, so the logo is
		// loaded again after activation.
		if(MobilePaymentsApp.getInstance().isActivated() == false)
		{
			brandingLoaded = false;
			logoRetryCount = 0;
			ImageView iv = (ImageView) findViewById(R.id.imgBranding);
			if( iv != null)
			{
				iv.setImageBitmap(null);
			} 
		}
	}

	public void onShowMenu(View view)
	{
		// For example, a loaderStartTime of 0 means nothing has loaded, so the menu toggles; a
		// start 5000 ms ago blocks it, and one 17000 ms or more ago allows it.
		if(loaderStartTime <= 0 || System.currentTimeMillis() - loaderStartTime >= loaderTimeoutMs) //if not loading
		{
			if( fogController.isOpen())
				fogController.close();
			else
				fogController.open();
		}
	}

	
	Animation loaderAnimation;
	
	public final void resetSession(boolean showLoader) {
		
		View imgLoader = findViewById(R.id.imageLoaderEvents);
		View imgHistoryButton = findViewById(R.id.btnTransactionsHistory);
		View txtBadge = findViewById(R.id.txtBadge);
		
		if (showLoader) {
			loaderStartTime = System.currentTimeMillis();
			
			imgLoader.setVisibility(View.VISIBLE);
			imgHistoryButton.setVisibility(View.INVISIBLE);
			txtBadge.setVisibility(View.GONE);

			// Starting a load zeroes the push count that updateBadge displays.
			MobilePaymentsApp.getInstance().pushCount = 0;
			
			// The animation is loaded once and reused; clearAnimation before startAnimation
			// restarts it from the beginning.
			if (loaderAnimation == null) {
				loaderAnimation = AnimationUtils.loadAnimation(MobilePaymentsActivity.this,	R.anim.loader_animation);
			}
			imgLoader.clearAnimation();
			if (loaderAnimation != null)
				imgLoader.startAnimation(loaderAnimation);
			
			// With the menu open, a progress dialog is shown as well as the loader.
			if (fogController.isOpen()) {
				showProgressDialog((String)null);
			}
		} else {
			//keeps the loading state for another 500 ms
			loaderStartTime = System.currentTimeMillis() - loaderTimeoutMs + 500;
			
			imgLoader.setVisibility(View.GONE);
			imgHistoryButton.setVisibility(View.VISIBLE);
			imgLoader.clearAnimation();
		
			dismissProgressDialog(false);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		MobilePaymentsApp.getInstance().setLocale(MobilePaymentsApp.getInstance().locale);
				
		updateLabels();

		if (pendingRefresh == false) {
			requireLogin();
			Intent i = this.getIntent(); 
			handlePushExtras(i.getExtras());
		}
		pendingRefresh = false;
		
		loadBranding();
	}
	
	public final void loadBranding() {
		// Once the logo is shown, nothing is reloaded and no retry is scheduled.
		if (brandingLoaded)
			return;
		
		if (MobilePaymentsApp.getInstance().brandingLoader != null) {
			ImageView iv = (ImageView) findViewById(R.id.imgBranding);
			if(MobilePaymentsApp.getInstance().isActivated()) {
				try {
					// A null stream leaves brandingLoaded false, so the retry below runs; a decode
					// or close failure has the same effect through the catch.
					InputStream is = BrandingManager.openBrandingFile("logo.png");
					if( is != null)
					{
						iv.setImageBitmap(null);
						iv.setImageBitmap(BitmapFactory.decodeStream(is ));
						is.close();
						brandingLoaded = true;
					} 
				} catch (Exception e) {
					brandingLoaded = false;
				}
			} else {
				iv.setImageBitmap(null);
			}
		}
		
		// Any earlier handler is emptied and replaced, so only one retry is pending at a time;
		// this method never raises logoRetryCount itself.
		if (MobilePaymentsApp.getInstance().isActivated() && (!brandingLoaded) && (logoRetryCount < 10)) {
			if(logoRetryHandler != null)
			{
				try
				{
					logoRetryHandler.removeCallbacks(logoRetryTask);
					logoRetryHandler.removeCallbacksAndMessages(null);
				}catch (Exception e) 
				{
				}
				logoRetryHandler = null;
			}
			logoRetryHandler = new Handler();
			logoRetryHandler.postDelayed(logoRetryTask, 3500);
		}
	}
	
	private void updateLabels()
	{
		try {
			TextView payLabel = (TextView) findViewById(R.id.txtPay);
			payLabel.setText(R.string.new_home_pay);
			TextView historyLabel = (TextView) findViewById(R.id.idHandelserText);
			historyLabel.setText(R.string.new_home_history);
		}
		catch (Exception ignored)
		{
			//labels update failed for some reason
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	protected final void updateBadge() {
		// For example, 0 hides the badge, 42 shows "42", and 150 shows "99+".
		int pushCount = MobilePaymentsApp.getInstance().pushCount;
		if (pushCount == 0) {
			badgeView.setVisibility(View.INVISIBLE);
		} else {
			badgeView.setVisibility(View.VISIBLE);
			if (pushCount > 99) {
				badgeView.setText("99+");
			} else {
				badgeView.setText(String.valueOf(pushCount));
			}
		}
	}
		
	public final void loadTransactions(Direction direction) {
			
		if (isLoggedIn()) {
		
			// Ignored while a load started less than 17000 ms ago still counts as running.
			if (loaderStartTime > 0 && System.currentTimeMillis() - loaderStartTime < loaderTimeoutMs) //currently loading
				return;
			
			if ((!MobilePaymentsApp.isBankIdInstalled())) {
				showNoConnection();
				return;
			}
			
			resetSession(true);
			
			launchedFromMenu = false;
			
			// A null direction loads with Direction.ANY. When the call returns false,
			// ActivityRefreshRunnable is posted to run after 300 ms.
			if (!loadTransactions(direction != null ? direction.code : Direction.ANY.code, 0, 30, null, true, false)) {
				
				Handler handler = new Handler();
				handler.postDelayed(new ActivityRefreshRunnable(this), 300);
			}
		}
	}
	
	public final void openPayment() {
		
		if (isLoggedIn()) {
		
			if (loaderStartTime > 0 && System.currentTimeMillis() - loaderStartTime < loaderTimeoutMs) //currently loading
				return;
		
			Intent intent = new Intent(this, PaymentActivity.class);
			intent.putExtra("from_home", true);
			// CLEAR_TOP with SINGLE_TOP brings an existing PaymentActivity to the front and
			// delivers this intent to it, instead of stacking a second instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.fade_out);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 is handled. OK validates with false; a cancel validates with true
		// while activated; any other result, or a cancel when not activated, finishes the screen.
		switch (requestCode) {
			case 1:
				fogController.hideAll();
				if (resultCode == RESULT_OK) {
					validateSession(false);
				} else if (resultCode == RESULT_CANCELED) {
					if (MobilePaymentsApp.getInstance().isActivated())
						validateSession(true);
					else finish();
				} else finish();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back is passed on only when there is no menu or toggle() returns true.
		if( fogController == null || fogController.toggle())
		{
			super.onBackPressed();
		}
	}
}
