/*
 * Shared base for the app's screens. It holds process-wide session flags and single alert and
 * progress dialog slots in static fields, and it drives the payment-history fetch.
 * loadTransactions stores the request parameters in instance fields and starts
 * TransactionHistoryTask. handleTransactionResponse parses the reply and then launches BankID,
 * caches the items in PaymentLimits and opens TransactionsActivity through showTransactions, or
 * shows errorDialog. onActivityResult re-issues the same load when BankID returns, and onPause and
 * onCreate carry the request fields across activity recreation through a private preferences file.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.c2dm.C2DMService;
import se.welroria.swish.commerce.classes.PaymentController;
import se.welroria.swish.commerce.classes.PaymentRequestActivity;
import se.welroria.swish.dialog.Direction;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.dialog.Payment;
import se.welroria.swish.dialog.PaymentLimits;
import se.welroria.swish.dialog.PaymentText;
import se.welroria.swish.dialog.PaymentRequest;
import se.welroria.swish.utils.NetworkUtils;
import se.welroria.swish.utils.PreferenceStore;

/**
 * Most fields below are static, so every subclass instance shares them. The lifecycle overrides
 * count started activities, re-show dialogs and persist the request fields.
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * One error dialog shared by all screens. setLocalError and setServerError arm it, and
	 * onCreate and onResume both call show on it with the current activity.
	 */
	public static ErrorDialog errorDialog = new ErrorDialog();
	/*
	 * alert and progress dialogs - singletons
	 */
	protected static SwishDialog progressDialog = null;
	/**
	 * Holds at most one alert. createAlertDialog and showListDialog dismiss the previous alert
	 * first, and onResume rebuilds it through AlertDialogRecreator when it exists but is not
	 * showing.
	 */
	public static SwishDialog alertDialog = null;
	/**
	 * Built once by the first onCreate. The keys are the view tag strings "100", "300", "500" and
	 * "700", plus null for the default typeface. onCreateView reads it.
	 */
	public static Map fontCache;

	/*
	 * static session variables
	 */
	protected static boolean pendingLogout = false;
	/**
	 * Set on every onResume to whether the resumed screen is MobilePaymentsActivity.
	 * clearPendingLogout reads it.
	 */
	protected static boolean inMainActivity = false;
	/**
	 * Guards requireLogin and ensureValidSession, so a second validation is not started while one
	 * is outstanding.
	 */
	protected static boolean requestInProgress = false;
	/**
	 * Set to true only by a 200 config reply in handleConfigResponse. Error replies and
	 * handleRequestError clear it.
	 */
	protected static boolean loggedIn = false;
	
	/**
	 * Pre-incremented in startNewSession, so each restart intent carries a distinct id_session.
	 */
	public static long sessionCounter = 0;
	private static final IntentFilter sessionExpiredFilter = new IntentFilter("se.welroria.swish.SESSION_EXPIRED");
	private static final IntentFilter notificationFilter = new IntentFilter("se.welroria.swish.NOTIFICATION");

	/**
	 * Number of this app's activities between onStart and onStop. When onStop brings it to 0,
	 * payment processing is stopped.
	 */
	public static int startedActivities = 0;
	/**
	 * onCreateView tries these in order. The empty prefix comes last so that fully qualified
	 * custom view names also resolve.
	 */
	private static final String[] viewPackagePrefixes = {"android.widget.", "android.webkit.", ""};
	/**
	 * Filled by updateScreenSize. shrinkMargins and shrinkPadding compare the dp height against
	 * 600.
	 */
	public static int screenHeightDp = 0;
	public static int screenHeightPx = 0;
	public static int screenWidthDp = 0;
	public static boolean skipSessionCheck = true;
	/**
	 * Read by loadTransactions and showTransactions. showTransactions clears it after the first
	 * list launch, so the menu extra is sent only once.
	 */
	public static boolean launchedFromMenu = true;
	
	public static boolean transactionsBackEnabled = true;
	
	/*
	 * state file constants
	 */
	private final String stateFileKey = "transstate";
	/**
	 * Keys of the private "TransState" preferences file, which mirrors the pending history request
	 * between onPause and onCreate. stateFileKey is separate: it is the PreferenceStore entry that
	 * holds transFilter.
	 */
	private final String stateFileName = "TransState";
	private final String challengeKey = "TransChallange";
	private final String transTypeKey = "TransType";
	private final String startIndexKey = "TransStartIndex";
	private final String portionKey = "TransPortion";
	private final String internalRequestKey = "TransInternalRequest";

	/**
	 * Delay before reloading after BankID returns while power-save mode is on.
	 */
	public int restartDelayMs = 1000;
	public final Handler handler = new Handler();
	
	/**
	 * Passed to startActivityForResult in launchBankId and matched in onActivityResult.
	 */
	protected final int bankIdRequestCode = 33099;
	protected final boolean allowBack = false;
	protected final int defaultPageSize = 1;
	/**
	 * Direction remembered when showTransactions runs on a screen that does not open the list
	 * itself.
	 */
	protected Direction pendingMode;

	/**
	 * Parameters of the current history request. loadTransactions sets them, clearState resets
	 * them, and onPause and onCreate persist them.
	 */
	String transType;
	int startIndex;
	int portion;
	String transFilter;
	/**
	 * Created in onCreate and used only to draw bankIdRandom.
	 */
	SecureRandom secureRandom;
	/**
	 * Decides whether handleTransactionResponse and onActivityResult take the BankID branch.
	 */
	boolean bankIdChallenge;
	boolean internalRequest;
	String bankIdRandom;
	protected boolean inMainFlow;

	/**
	 * Created in onCreate and handed to ReceiverRegistrar by registerReceivers. onPause
	 * unregisters it.
	 */
	private SessionNotificationReceiver networkReceiver;
	
	/**
	 * Registered in onCreate for MobilePaymentsApp.closeAction and unregistered in onDestroy, so
	 * it lives for the whole activity.
	 */
	private BroadcastReceiver sessionExpiredReceiver = new FinishOnCloseReceiver(this);
	
	/**
	 * Stores the default display size in the static fields and returns the height in dp. Pixel
	 * sizes are divided by the pixel count of one dip and truncated. For example, 1920x1080 at a
	 * factor of 3.0 gives 640 by 360 dp. screenHeightPx keeps the raw height.
	 */
	public static int updateScreenSize(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		float px1DIP = 1;
		screenHeightDp = size.y;
		screenHeightPx = size.y;
		screenWidthDp = size.x;

		Context ctx = MobilePaymentsApp.getAppContext();
		Resources res = ctx.getResources();
		px1DIP = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, res.getDisplayMetrics());

		// A factor near zero would inflate the division, so the dp fields then keep raw pixel
		// values.
		if (px1DIP <0.05)
			return screenHeightDp;

		screenHeightDp = (int)((float)screenHeightDp / px1DIP);
		screenWidthDp = (int)((float)screenWidthDp / px1DIP);

		return screenHeightDp;
	}

	/**
	 * Resets the request fields after a history load ends. portion returns to a page size of 30.
	 */
	private void clearState() {
		bankIdRandom = null;
		bankIdChallenge = false;
		internalRequest = false;
		transType = null;
		startIndex = 0;
		portion = 30;
		transFilter = null;

	}

	/**
	 * Runs from the application context, hence FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP drops the screens
	 * above the main one. sessionResetFlag is 1 for a bad session and 2 otherwise.
	 */
	protected static void startNewSession(boolean badSession) {
		final Intent intent = new Intent(MobilePaymentsApp.getAppContext(), MobilePaymentsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("sessionResetFlag", badSession ? 1 : 2);
		intent.putExtra("id_session", ++sessionCounter);
		MobilePaymentsApp.getAppContext().startActivity(intent);
	}

	/**
	 * Dismisses and drops the shared progress dialog. Only when expireSession is true does it
	 * consume a pending logout by scheduling session expiry; with false, a pending logout stays
	 * pending. Exceptions from dismiss are swallowed.
	 */
	public static void dismissProgressDialog(boolean expireSession) {
		try {
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			// Cleared even when it was not showing, so onResume will not show it again.
			progressDialog = null;
			if (pendingLogout) {
				if (expireSession) {
					pendingLogout = !pendingLogout;
					final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
					app.scheduleSessionExpiry(true);
				}
			}
		} catch (Exception e) {
			// ignore
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the decrement in onStop.
		++startedActivities;
	}

	/**
	 * Consumes a pending logout. When the current screen is not the main one and
	 * MobilePaymentsApp.eventCount is positive, it also restarts the main screen as a bad session.
	 */
	public static void clearPendingLogout() {
		if (pendingLogout) {
			pendingLogout = !pendingLogout;
			if (!inMainActivity) {
				if (MobilePaymentsApp.eventCount > 0)
					BaseActivity.startNewSession(true);
			}
		}
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	/**
	 * The slot is always nulled, even when dismiss throws.
	 */
	public static void dismissAlert() {
		if (alertDialog != null)
			try {
				alertDialog.dismiss();
			} catch (Exception e) {}
		alertDialog = null;
	}

	/**
	 * Appends the fetched page to the PaymentLimits caches keyed by transFilter and then by
	 * direction code. It then opens TransactionsActivity, or only records pendingMode.
	 */
	private void showTransactions(List result) {
		Direction mode  = Payment.parseDirection(transType);
		// Total loaded for this direction. For example, startIndex 30 with portion 30 stores 60.
		int loadedCount = startIndex + portion;

		final PaymentLimits lim = PaymentLimits.getInstance();

		final String filter = this.transFilter;

		Map itemsByMode = null;
		Map countsByMode = null;

		if (mode!= null && result != null) {
			itemsByMode = (Map) lim.limits.get(filter);
			countsByMode = (Map) lim.usageCounts.get(filter);
			// On the first result for a filter, both maps are created together and the counts for
			// ANY, INCOME and OUTGOING start at 0. countsByMode is expected to exist whenever
			// itemsByMode does.
			if (itemsByMode == null) {
				itemsByMode = new HashMap();
				countsByMode = new HashMap();
				countsByMode.put(Direction.ANY.code, 0);
				countsByMode.put(Direction.INCOME.code, 0);
				countsByMode.put(Direction.OUTGOING.code, 0);
				lim.usageCounts.put(filter, countsByMode);
				lim.limits.put(filter, itemsByMode);
			}
			// Earlier pages for the direction are kept and the new page is appended, so paging
			// accumulates rather than replaces.
			List items = (List) itemsByMode.get(mode.code);
			if (items == null)
				items = new ArrayList();
			items.addAll(result);
			itemsByMode.put(mode.code, items);
			countsByMode.put(mode.code, loadedCount);
		}

		// Opening the list resets the app's push counter.
		if (MobilePaymentsApp.getInstance().pushCount != 0)
			MobilePaymentsApp.getInstance().pushCount = 0;

		// Outside the main flow, only the listed screens open the list directly. Any other screen
		// stores the direction in pendingMode and returns.
		if (!inMainFlow){
			if (this instanceof EventsDetailActivity)
				transactionsBackEnabled = false;
			else
				transactionsBackEnabled = true;
			
			if (!(this instanceof MobilePaymentsActivity || this instanceof PaymentToSwishSuccessActivity || this instanceof SettingsActivity || this instanceof PaymentHelpActivity 
					|| this instanceof TransactionsHelpActivity || this instanceof EventsDetailActivity
					|| this instanceof FavoritesActivity || this instanceof FavoritesHelpActivity)) {
				pendingMode = mode;
				return;
			}
		}

		Intent intent = new Intent(this, TransactionsActivity.class);
		intent.putExtra("transMode", mode.code);
		intent.putExtra("transFilter", transFilter);
		// The menu extra is passed once. Later list launches go without it.
		if (launchedFromMenu)
			intent.putExtra("EXTRA_LAUNCHED_FROM_MENU", true);
		launchedFromMenu = false;
		
		// From the events detail screen the list opens as a new task with a custom transition.
		// Elsewhere CLEAR_TOP with SINGLE_TOP reuses an existing list instance.
		if(!(this instanceof EventsDetailActivity))
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		else{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(intent);
			overridePendingTransition(R.anim.move_left_from_out, R.anim.fade_out_activity_from_menu);
		}
	}

	/**
	 * Replaces any current alert with a two-button one labelled Show and Close. Both buttons share
	 * one ButtonClickHandler, which receives the dialog through setTarget. The main screen is
	 * prepared with prepareForAlert first.
	 */
	static void showNotificationDialog(BaseActivity activity, String title, String message) {
		if (activity instanceof MobilePaymentsActivity)
			((MobilePaymentsActivity) activity).prepareForAlert();
		String showText = activity.getString(R.string.GeneralStrings_Show);
		String closeText = activity.getString(R.string.GeneralStrings_Close);
		TargetClickListener listener = new ButtonClickHandler(activity);
		dismissAlert();
		alertDialog = createAlertDialog(activity, title, message, 0, true);
		listener.setTarget(alertDialog);
		Button left = (Button) alertDialog.findViewById(R.id.buttonLeft);
		left.setText(showText);
		left.setOnClickListener(listener);
		alertDialog.buttonOne = listener;
		Button right = (Button) alertDialog.findViewById(R.id.buttonRight);
		right.setText(closeText);
		right.setOnClickListener(listener);
		alertDialog.buttonTwo = listener;
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Shows the given error and hides the progress dialog without consuming a pending logout. It
	 * resets the main screen's session when applicable and clears the request fields.
	 */
	static void handleValidationFailure(BaseActivity activity, ErrorDialog error) {
		error.show(activity);
		dismissProgressDialog(false);
		if (activity instanceof MobilePaymentsActivity) {
			try {
				((MobilePaymentsActivity) activity).resetSession(false);
			} catch (Exception e) {}
		}
		activity.clearState();
	}

	// Parses a payment history response and then starts BankID, shows the transactions or reports an error
	static void handleTransactionResponse(BaseActivity activity, byte[] response) {
		// A null response leaves every dialog as it is, including the progress dialog.
		if (response == null)
			return;
		final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
		try {
			final Map map = MobilePaymentsApp.parseJson(new String(response, "UTF-8"));
			final String resultCode = MobilePaymentsApp.getResultString(map);
			// Arms errorDialog from the server's result fields. Its active flag selects the first
			// branch below.
			errorDialog.setServerError(6, map);
			TransactionResponse transactionResponse = new TransactionResponse();
			transactionResponse.resultCode = resultCode;
			transactionResponse.orderReference = nullToEmpty((String) map.get("bankIdOrderReference"));
			List items = transactionResponse.getItems();
			// Each element of "item" is a map. Every string goes through nullToEmpty, so missing
			// values and the literal "null" become empty strings.
			ArrayList rawItems = (ArrayList) map.get("item");
			if (rawItems != null) {
				for (int i = 0; i < rawItems.size(); i++) {
					PaymentRequest item = new PaymentRequest();
					Map itemMap = (Map) rawItems.get(i);
					item.paymentChannel = nullToEmpty((String) itemMap.get("paymentChannel"));
					item.amount = nullToEmpty((String) itemMap.get("amount"));
					item.currency = nullToEmpty((String) itemMap.get("currency"));
					item.message = PaymentText.format(nullToEmpty((String) itemMap.get("message")));
					item.token = nullToEmpty((String) itemMap.get("orderId"));
					String paymentType = nullToEmpty((String) itemMap.get("paymentType"));
					if (paymentType == null)
						paymentType = "";
					item.paymentType = paymentType.trim();
					item.paymentId = nullToEmpty((String) itemMap.get("birPaymentId"));
					item.incoming = nullToEmpty((String) itemMap.get("paymentDirection")).equalsIgnoreCase("INCOMING");
					item.bankReference = nullToEmpty((String) itemMap.get("bankPaymentReference"));
					try {
						// Timestamps are parsed as UTC. An unparsable value leaves item.timestamp
						// unset instead of failing the whole response.
						SimpleDateFormat format = Payment.getDateFormat();
						format.setTimeZone(TimeZone.getTimeZone("UTC"));
						Date date = format.parse(nullToEmpty((String) itemMap.get("dateTime")));
						format.setTimeZone(TimeZone.getDefault());
						GregorianCalendar calendar = new GregorianCalendar();
						calendar.setTime(date);
						item.timestamp = calendar;
					} catch (ParseException e) {}
					// If payerPayee is absent, party is null. The exception on the next line then
					// jumps to the outer catch, which reports local error (6, 14).
					Map party = (Map) itemMap.get("payerPayee");
					item.name = PaymentText.format(nullToEmpty((String) party.get("name")));
					item.commercialName = PaymentText.format(nullToEmpty((String) party.get("businessName")));
					// Business names are cut to their first 140 characters.
					if (item.commercialName.length() > 140)
						item.commercialName = item.commercialName.substring(0, 140);
					item.phone = nullToEmpty((String) party.get("alias"));
					items.add(item);
				}
			}
			// Precedence: a server error wins, then the BankID challenge path, then the plain
			// success path. Anything else gives local error (6, 28).
			if (errorDialog.active) {
				errorDialog.show(activity);
				activity.resetSession(errorDialog.isBankIdFlow());
			} else if (activity.bankIdChallenge) {
				if (transactionResponse.resultCode.equals("200")) {
					// A non-empty order reference means BankID must sign. The reference becomes
					// the session token and a 130-bit random is drawn, printed in base 32 (at most
					// 26 digits). The BankID app is started, and the result comes back in
					// onActivityResult.
					if (transactionResponse.orderReference != null && transactionResponse.orderReference.length() != 0) {
						app.setSessionToken(transactionResponse.orderReference);
						activity.bankIdRandom = new BigInteger(130, activity.secureRandom).toString(32);
						if (!activity.launchBankId("bankid:///")) {
							errorDialog.setLocalError(6, 1);
							errorDialog.show(activity);
							activity.resetSession(false);
						}
					} else {
						// With no order reference the data came back directly, so the items are
						// shown as on the non-challenge success path.
						app.scheduleSessionExpiry(true);
						activity.showTransactions(transactionResponse.getItems());
						activity.clearState();
					}
				} else {
					// Under the challenge, any non-200 result gives local error (6, 0).
					errorDialog.setLocalError(6, 0);
					errorDialog.show(activity);
					activity.resetSession(errorDialog.isBankIdFlow());
				}
			} else if (transactionResponse.resultCode.equals("200")
					&& (transactionResponse.orderReference == null || transactionResponse.orderReference.length() == 0)) {
				app.scheduleSessionExpiry(true);
				activity.showTransactions(transactionResponse.getItems());
				activity.clearState();
			} else {
				errorDialog.setLocalError(6, 28);
				errorDialog.show(activity);
				activity.resetSession(errorDialog.isBankIdFlow());
			}
		} catch (Exception e) {
			errorDialog.setLocalError(6, 14);
			errorDialog.show(activity);
		}
		// Runs for every non-null response, including error paths and parse failures, and consumes
		// a pending logout.
		dismissProgressDialog(true);
		if (activity instanceof MobilePaymentsActivity) {
			MobilePaymentsActivity mainActivity = (MobilePaymentsActivity) activity;
			try {
				// The main screen is refreshed 2222 ms later through DelayedActivityRefresh.
				new Handler().postDelayed(new DelayedActivityRefresh(activity, mainActivity), 2222L);
			} catch (Exception e) {}
		}
	}

	/**
	 * When the decrement reaches 0, no activity of the app is started, and payment processing
	 * stops.
	 */
	@Override
	protected void onStop() {
		if (--startedActivities == 0)
			PaymentController.stopPayment();
		super.onStop();
	}

	/**
	 * Passes the shared filters, the main-screen flag and this activity's networkReceiver to
	 * ReceiverRegistrar.
	 */
	protected final void registerReceivers() {
		final ReceiverRegistrar receiverRegistrar = new ReceiverRegistrar();
		receiverRegistrar.registerReceivers(this, inMainActivity, sessionExpiredFilter, notificationFilter, networkReceiver);
	}

	/**
	 * Builds an alert but does not show it or store it in alertDialog; callers do both.
	 * autoDismiss picks the two-button layout, and false picks the one-button one. resource is an
	 * icon drawable id: values of 0 or less keep the layout's icon, and the value is also kept in
	 * dialog.mode.
	 */
	static SwishDialog createAlertDialog(Context context, CharSequence title, CharSequence message, int resource, boolean autoDismiss) {
		dismissAlert();
		SwishDialog dialog = new SwishDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.autoDismiss = autoDismiss;
		if (autoDismiss)
			dialog.setContentView(R.layout.alertdialog_twobuttons);
		else
			dialog.setContentView(R.layout.alertdialog_onebutton);

		dialog.setCancelable(false);
		// On API 11 and later the window dims behind. Older versions blur instead and clear the
		// dim flag.
		if (Build.VERSION.SDK_INT >= 11)
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		else {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		TextView t = (TextView) dialog.findViewById(R.id.alert_title);
		t.setText(title);
		t = (TextView) dialog.findViewById(R.id.alert_message);
		t.setText(message);
		ImageView icon = (ImageView) dialog.findViewById(R.id.titleIcon);
		if (resource > 0)
			icon.setImageResource(resource);
		dialog.mode = resource;
		return dialog;
	}

	/**
	 * Replaces the shared progress dialog. Non-empty text shows the message without a spinner,
	 * while null or empty text shows only the spinner. The dialog is built on the base app
	 * context, which onResume sets to the resumed activity.
	 */
	public final void showProgressDialog(String s) {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

		progressDialog = new SwishDialog(MobilePaymentsApp.getBaseAppContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View v = null;
		if (s != null && s.length() > 0) {
			v = getLayoutInflater().inflate(R.layout.alertdialog_progress, null);
			ProgressBar bar = (ProgressBar)v.findViewById(R.id.progress);
			bar.setVisibility(View.GONE);
			final TextView t = (TextView)v.findViewById(R.id.textViewDialog);
			t.setText(s);
			t.setVisibility(View.VISIBLE);
		} else {
			v = getLayoutInflater().inflate(R.layout.alertdialog_progress, null);
			ProgressBar bar = (ProgressBar)v.findViewById(R.id.progress);
			bar.setVisibility(View.VISIBLE);
			final TextView t = (TextView)v.findViewById(R.id.textViewDialog);
			t.setVisibility(View.GONE);
		}

		if (v != null) {
			progressDialog.setContentView(v);
			progressDialog.setTitle(null);
			progressDialog.setCancelable(false);
			if (Build.VERSION.SDK_INT >= 11)
				progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			else {
				progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
				progressDialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			progressDialog.show();
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		}
	}

	public final void showNoConnection() {
		errorDialog.setLocalError(0, 1);
		errorDialog.show(this);
	}

	/**
	 * For results 0, 408, 500, 503 and 504, the wait dialog stays up and ResultRunnable gets the
	 * error after 15 s. requestInProgress stays true meanwhile, so no new validation starts. Other
	 * codes close both dialogs and show the error at once. In both cases loggedIn is cleared and
	 * the primary button gets a ResetClickListener.
	 */
	protected final void handleRequestError(ErrorDialog errDialog) {
		requestInProgress = true;
		loggedIn = false;
		errDialog.setPrimaryListener(new ResetClickListener(this));
		final Handler h = new Handler();
		// Covers both a hidden dialog and no dialog at all. A dialog that is already showing is
		// left as is.
		if (progressDialog != null && !progressDialog.isShowing())
			showProgressDialog(getString(R.string.Root_Wait));
		if (progressDialog == null)
			showProgressDialog(getString(R.string.Root_Wait));
		if (errDialog.resultCode == 504 || errDialog.resultCode == 500 || errDialog.resultCode == 503 || errDialog.resultCode == 408 || errDialog.resultCode == 0)
			h.postDelayed(new ResultRunnable(this, errDialog), 15000);
		else {
			dismissAlert();
			dismissProgressDialog(true);
			requestInProgress = false;
			errDialog.show(MobilePaymentsApp.getBaseAppContext());
		}
	}

	/**
	 * showContent true also expires the app session. The request fields are always cleared.
	 */
	private void resetSession(boolean showContent) {
		if (showContent)
			((MobilePaymentsApp) this.getApplication()).expireSession();
		clearState();
	}
	
	/**
	 * Starts a fetch of one page of payment history. It returns false after showing an error when
	 * there is no network or BankID is not installed. It returns true once TransactionHistoryTask
	 * is started. The parameters are stored first so the response handler and onActivityResult can
	 * reuse them.
	 */
	protected final boolean loadTransactions(String mode, int start, int count, String filter, boolean counterReset, boolean internal) {
		if (!NetworkUtils.isNetworkAvailable()) {
			errorDialog.setLocalError(6, 11);
			errorDialog.show(this);
			return false;
		}
		// Each call inverts the challenge flag, so the flag's value at response time depends on
		// how many loads ran before.
		bankIdChallenge = !bankIdChallenge;
		internalRequest = internal;
		// A reset clears the PaymentLimits counters for this filter before the fetch.
		if (counterReset)
			PaymentLimits.getInstance().resetCounters(filter);

		transType = mode;
		startIndex = start;
		portion = count;
		transFilter = filter;

		final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
		if (MobilePaymentsApp.isBankIdInstalled()) {
			// The path is type, start and count, each followed by a slash, with a non-empty filter
			// appended last. For example, start 0 and count 30 end in "/0/30/".
			String restUrl = app.getServerUrl() + "/mpc-swish/api/v2/paymenthistory/" + this.transType + "/" + this.startIndex + "/" + this.portion + "/";
			if (filter != null && filter.length() > 0)
				restUrl = restUrl + filter;
			// The session token goes in the body as orderRefNum. A missing token is sent as an
			// empty string.
			String id = app.sessionToken;
			final Map map = new HashMap();
			if (id == null)
				id = "";
			map.put("orderRefNum", id);

			try {
				// The list screen and repeat loads show no blocking dialog. Only a load launched
				// from the menu on another screen does.
				if (this instanceof TransactionsActivity || !launchedFromMenu) {
					//Do nothing here
				} else
					showProgressDialog(null);
			} catch (Exception e) {
			}

			new TransactionHistoryTask(this, (byte) 0).execute(restUrl, map);
		} else {
			errorDialog.setLocalError(0, 1);
			errorDialog.show(this);
			try {
				// Ends the pull-to-refresh animation, which would otherwise keep running after the
				// error.
				if (this instanceof TransactionsActivity) {
					TransactionsActivity activity = (TransactionsActivity)this;
					PullToRefreshScrollView scroll = activity.refreshLayout;
					if (scroll != null)
						scroll.onRefreshComplete();
				}
			} catch (Exception e) {
				//ignore
			}
			return false;
		}
		return true;
	}

	/**
	 * Makes this activity the base context for dialogs and re-shows the armed error and progress
	 * dialogs. Payments resume only when the user is logged in and the screen is not splash or
	 * payment related. A lost alert is rebuilt, and push registration runs when the app is
	 * activated without an id.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobilePaymentsApp.setBaseAppContext(this);
		errorDialog.show(this);
		if (!(this instanceof SplashActivity || this instanceof PaymentRequestActivity || this instanceof BasePaymentActivity || !loggedIn))
			PaymentController.resumePayment();
		inMainActivity = this instanceof MobilePaymentsActivity;
		// Posted instead of run inline, so the alert is rebuilt after onResume returns.
		if (!(this instanceof SplashActivity) && alertDialog != null && !alertDialog.isShowing())
			handler.post(new AlertDialogRecreator(this));

		if (progressDialog != null)
			try {
				progressDialog.show();
			} catch (Exception e) {
				// ignore
			}

		if (MobilePaymentsApp.getInstance().isActivated()) {
			String id = C2DMService.getRegistrationId();
			if (id == null || id.length() == 0)
				C2DMService.register(this);
		}

		final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
		// Refreshes the activation state only for an activated, logged-in app.
		if (app.isActivated() && loggedIn)
			app.resolveActivationState();
	}

	/**
	 * Dismisses the dialogs but keeps the progress slot, so onResume can show it again. Saves the
	 * request fields and unregisters the network receiver.
	 */
	@Override
	protected void onPause() {
		dismissAlert();
		if (progressDialog != null && progressDialog.isShowing())
			try {
				progressDialog.dismiss();
			} catch (Exception e) {}
		// commit writes synchronously, so onCreate of a recreated activity reads these values.
		SharedPreferences stateFile = getSharedPreferences(stateFileName, MODE_PRIVATE);
		final SharedPreferences.Editor state = stateFile.edit();
		state.putString("bankIdRandom", bankIdRandom);
		state.putBoolean(challengeKey, bankIdChallenge);
		state.putString(transTypeKey, transType);
		state.putInt(startIndexKey, startIndex);
		state.putInt(portionKey, portion);
		state.putBoolean(internalRequestKey, internalRequest);
		state.commit();

		saveState();
		// Unregistering a receiver that is not registered throws, and that exception is swallowed
		// here.
		try {
			unregisterReceiver(networkReceiver);
		} catch (Exception e) {
		}
		super.onPause();
	}

	/**
	 * Opens the BankID app with the given URI through an explicit package and ACTION_VIEW,
	 * expecting a result under bankIdRequestCode. Payments stop while it runs. When the app is not
	 * installed it shows local error (0, 1) and returns false.
	 */
	public final boolean launchBankId(String autoStart) {
		getApplication();
		boolean launched = MobilePaymentsApp.isBankIdInstalled();
		if (launched) {
			Intent msgIntent = new Intent();
			msgIntent.setPackage("com.bankid.bus");
			msgIntent.setAction(android.content.Intent.ACTION_VIEW);
			msgIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			msgIntent.addCategory(Intent.CATEGORY_DEFAULT);
			msgIntent.setType("bankid");
			msgIntent.setData(Uri.parse(autoStart));
			startActivityForResult(msgIntent, bankIdRequestCode );
			PaymentController.stopPayment();
		} else {
			errorDialog.setLocalError(0, 1);
			errorDialog.show(this);
		}
		return launched;
	}

	// Handles the close broadcast: sets the result, finishes and optionally opens the callback URL
	final void handleBankIdResult(Intent data, boolean autoStart) {
		// Any other action is ignored. The "good" extra maps to RESULT_OK or RESULT_CANCELED. The
		// activity finishes before the callback URI, if one was given, is opened, and a missing
		// handler for that URI is ignored.
		if (data.getAction().equals(MobilePaymentsApp.closeAction)) {
			if (data.getBooleanExtra("good", false))
				setResult(RESULT_OK);
			else
				setResult(RESULT_CANCELED);
			String callback = data.getStringExtra("callback");

			finish();

			if (autoStart)
				if (callback != null) {
					if (callback == null || callback.length() == 0)
						return;
					final Uri cb = Uri.parse(callback);
					Intent cbIntent = new Intent(Intent.ACTION_VIEW, cb);
					try {
						startActivity(cbIntent);
					} catch (Exception e) {
						// ignore
					}
				}
			// Runs whenever the close action arrives, whether or not a callback was opened.
			PaymentController.clearPending();
			PaymentController.stopPayment();
		}
	}

	/**
	 * Overridable hook. The base version just brings the main screen forward.
	 */
	protected void navigateToMain(Bundle data) {
		startMainActivity(data);
	}

	/**
	 * Brings an existing main screen to the front with CLEAR_TOP and SINGLE_TOP, passing data as
	 * extras.
	 */
	protected final void startMainActivity(Bundle data) {
		final Intent intent = new Intent(MobilePaymentsApp.getAppContext(), MobilePaymentsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (data != null)
			intent.putExtras(data);
		startActivity(intent);
	}

	/**
	 * Handles the config reply after validation. It first ends the request state and closes the
	 * progress dialog, which also consumes a pending logout.
	 */
	protected void handleConfigResponse(String responseText) {
		requestInProgress = false;
		dismissProgressDialog(true);
		final MobilePaymentsApp app = (MobilePaymentsApp) this.getApplication();
		try {
			final Map map = MobilePaymentsApp.parseJson(responseText);
			final String resultCode = MobilePaymentsApp.getResultString(map);
			errorDialog.setServerError(1, map);
			ConfigResponse configResponse = new ConfigResponse();
			configResponse.brandingId = (String) map.get("brandingid");
			configResponse.brandingVersion = (String) map.get("brandingversion");
			try {
				Integer.parseInt(map.get("pushmessagecount").toString());
			} catch (Exception e) {
			}
			configResponse.resultCode = resultCode;
			// 300000 is the fallback when timeToLive is missing or unparsable.
			configResponse.timeToLive = 300000;
			try {
				configResponse.timeToLive = Integer.parseInt(map.get("timeToLive").toString());
			} catch (Exception e) {
			}
			// On a server error, the early return skips resuming payments and retrying push
			// registration.
			if (errorDialog.active) {
				loggedIn = false;
				errorDialog.setPrimaryListener(new ConfigServerErrorClickListener(this));
				errorDialog.show(this);
				return;
			}
			// A 200 result sets loggedIn. It sets the session length unless timeToLive is 0, and
			// the branding info only when both id and version are non-empty.
			if (resultCode.equalsIgnoreCase("200")) {
				loggedIn = true;
				if (configResponse.timeToLive.intValue() != 0)
					app.setSessionLen(configResponse.timeToLive.intValue());
				final String brandingId = configResponse.brandingId;
				final String version = configResponse.brandingVersion;
				if (brandingId != null && brandingId.length() > 0
						&& version != null && version.length() >0)
					app.setBrandingInfo(brandingId, version);
				// resolve activation state here..
				if (app.needsInitialLoad && app.isActivated())
					app.activationState = app.resolveActivationState();
			} else {
				loggedIn = false;
				errorDialog.setLocalError(1, 0);
				errorDialog.setPrimaryListener(new ConfigStatusErrorClickListener(this));
				errorDialog.show(this);
			}
		} catch (Exception e) {
			requestInProgress = false;
		}
		requestInProgress = false;
		if (!(this instanceof SplashActivity) && loggedIn)
			PaymentController.resumePayment();
		// Runs after every non-server-error outcome, including parse failures.
		C2DMService.retryRegistrationTask.run();
	}

	/**
	 * Without a network it shows local error (1, 11), whose primary button retries through
	 * ValidateSessionClickListener. Otherwise it posts to the validation endpoint through
	 * ValidationResponseTask and marks a request in progress.
	 */
	protected final void validateSession(boolean fromResume) {
		if (!NetworkUtils.isNetworkAvailable()) {
			errorDialog.setLocalError(1, 11);
			errorDialog.setPrimaryListener(new ValidateSessionClickListener(this, fromResume));
			errorDialog.show(this);
			dismissProgressDialog(true);
		} else {
			final MobilePaymentsApp app = MobilePaymentsApp.getInstance();
			final String serverUrl = app.getServerUrl() + "/mpc-swish/api/v2/validation/";
			final ValidationResponseTask task = new ValidationResponseTask(this);
			// Dismissing with true also consumes a pending logout before validation starts.
			dismissProgressDialog(true);
			task.execute(serverUrl, null);
			requestInProgress = true;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * On screens under 600 dp tall, cuts a view's top and bottom margins to a third by integer
	 * division, so 24 becomes 8 and 10 becomes 3. Left and right margins stay. Only LinearLayout
	 * and RelativeLayout params are changed.
	 */
	public final void shrinkMargins(int id) {
		if (screenHeightDp >= 600)
			return;
		final View v = findViewById(id);
		if (v != null) {
			if (v.getLayoutParams() instanceof LinearLayout.LayoutParams) {
				final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
				int bottom = params.bottomMargin / 3;
				int left = params.leftMargin;
				int right = params.rightMargin;
				int top = params.topMargin / 3;
				params.setMargins(left, top, right, bottom);
				v.setLayoutParams(params);
			} else if (v.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
				final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
				int bottom = params.bottomMargin / 3;
				int left = params.leftMargin;
				int right = params.rightMargin;
				int top = params.topMargin / 3;
				params.setMargins(left, top, right, bottom);
				v.setLayoutParams(params);
			}
		}
	}

	/**
	 * Without an activation token it opens StartActivity for a result with request code 1.
	 * Otherwise it validates the session when the user is not logged in and no request is pending.
	 */
	protected final void requireLogin() {
		if (((MobilePaymentsApp)this.getApplication()).activationToken == null) {
			MobilePaymentsApp.getInstance().pushCount = 0;
			final Intent intent = new Intent(this, StartActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(intent, 1);
		} else
			if (!loggedIn && !requestInProgress)
				validateSession(false);
	}

	/**
	 * Does nothing on the splash screen or without a non-empty activation token. It passes true so
	 * validation treats the call as coming from resume.
	 */
	protected final void ensureValidSession() {
		if (this instanceof SplashActivity)
			return;
		MobilePaymentsApp app = (MobilePaymentsApp) this.getApplication();
		if (app.activationToken != null && app.activationToken.length() > 0) {
			if (!loggedIn && !requestInProgress)
				validateSession(true);
		}
	}

	/**
	 * Same height rule as shrinkMargins but for padding. For example, a top padding of 10 becomes
	 * 3.
	 */
	protected final void shrinkPadding(int id) {
		if (screenHeightDp >= 600)
			return;
		final View v = findViewById(id);
		if (v != null) {
			int bottom = v.getPaddingBottom() / 3;
			int left = v.getPaddingLeft();
			int right = v.getPaddingRight();
			int top = v.getPaddingTop() / 3;
			v.setPadding(left, top, right, bottom);
		}
	}

	/**
	 * fontCache must be filled before super.onCreate and any later inflation, because onCreateView
	 * looks fonts up in it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (fontCache == null) {
			fontCache = new HashMap();
			fontCache.put(null, Typeface.DEFAULT);
			fontCache.put("100", Typeface.createFromAsset(getAssets(),
					"fonts/MuseoSansRounded-100.otf"));
			fontCache.put("300", Typeface.createFromAsset(getAssets(),
					"fonts/MuseoSansRounded-300.otf"));
			fontCache.put("500", Typeface.createFromAsset(getAssets(),
					"fonts/MuseoSansRounded-500.otf"));
			fontCache.put("700", Typeface.createFromAsset(getAssets(),
					"fonts/MuseoSansRounded-700.otf"));
		}

		super.onCreate(savedInstanceState);

		updateScreenSize(this);

		// Sets a process-wide system property naming the SAX driver class.
		System.setProperty("org.xml.sax.driver","org.xmlpull.v1.sax2.Driver");

		networkReceiver = new SessionNotificationReceiver(this);

		getLayoutInflater();

		// Restores the fields saved in onPause. The defaults are no challenge, start 0 and portion
		// 30.
		SharedPreferences stateFile = getSharedPreferences(stateFileName, MODE_PRIVATE);
		bankIdRandom = stateFile.getString("bankIdRandom", null);
		bankIdChallenge = stateFile.getBoolean(challengeKey, false);
		transType = stateFile.getString(transTypeKey, null);
		startIndex = 0;
		try {
			startIndex = stateFile.getInt(startIndexKey, 0);
		} catch (Exception e) {
			//Ignore
		}
		portion = stateFile.getInt(portionKey, 30);
		internalRequest = stateFile.getBoolean(internalRequestKey, false);

		// transFilter comes from PreferenceStore, not from the preferences file above.
		restoreState();

		secureRandom = new SecureRandom();

		errorDialog.show(this);

		// The close-action receiver is registered here so it pairs with unregisterReceiver in
		// onDestroy.
		final IntentFilter filter = new IntentFilter();
		filter.addAction(MobilePaymentsApp.closeAction);

		registerReceiver(sessionExpiredReceiver, filter);
	}

	/**
	 * Falls back to creating unknown view names with each prefix in turn, stopping at the first
	 * that succeeds. Any TextView with a tag gets the cached typeface for that tag, and a tag not
	 * in the cache passes null.
	 */
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		View view = super.onCreateView(name, context, attrs);
		if (view == null) {
			final LayoutInflater inflater =
					(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (String pack : viewPackagePrefixes) {
				try {
					view = inflater.createView(name, pack, attrs);
				} catch (Exception e) {
					continue;
				}
				break;
			}
		}
		if (view != null && view instanceof TextView) {
			Object tag = view.getTag();
			if (tag != null) {
				String key = tag.toString();
				Typeface font = (Typeface) fontCache.get(key);
				((TextView) view).setTypeface(font);
			}
		}
		return view;
	}

	/**
	 * Pairs with the registration at the end of onCreate.
	 */
	@Override
	protected void onDestroy() {
		unregisterReceiver(sessionExpiredReceiver);
		super.onDestroy();
	}

	/**
	 * Makes getIntent return the newest intent when a SINGLE_TOP launch reuses this activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	/**
	 * Saves a two-element array under the app's storage key: a fixed non-empty marker that
	 * restoreState checks, then transFilter. Failures are ignored.
	 */
	protected final void saveState() {
		try {
			String[] state = new String[2];
			state[0]= "0";
			state[1]= transFilter;
			PreferenceStore.save(stateFileKey, state, MobilePaymentsApp.getInstance().getStorageKey());
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * Reads the saved filter under the storage key. If it is missing or has an empty marker, it
	 * tries the entry under the device id and, when that is found, saves it again under the
	 * storage key. Only a two-element array sets transFilter; otherwise the filter stays null.
	 */
	protected final void restoreState() {
		this.transFilter  = null;
		try {
			String []state = PreferenceStore.load(stateFileKey, MobilePaymentsApp.getInstance().getStorageKey());
			if (state == null || state.length == 0 || state[0].length() == 0) {
				state = PreferenceStore.load(stateFileKey, MobilePaymentsApp.getInstance().deviceId);
				if (state != null && state.length > 0 && state[0].length() > 0)
					PreferenceStore.save(stateFileKey, state, MobilePaymentsApp.getInstance().getStorageKey());
			}

			if (state != null && state.length == 2) {
				this.transFilter = state[1];
			}
		} catch (Exception e) {
			//ignore
		}
	}

	/**
	 * Shows a titled list in the shared alert slot. Item clicks go to listener, which gets the
	 * dialog as its target, and cancelling goes to cancelListener. Unlike createAlertDialog, this
	 * dialog stays cancelable.
	 */
	public static void showListDialog(Context context, String title, TargetItemClickListener listener, ListAdapter adapter, DialogInterface.OnCancelListener cancelListener) {
		dismissAlert();
		dismissAlert();

		SwishDialog dialog = new SwishDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alertdialog_table);
		if (Build.VERSION.SDK_INT >= 11)
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		else {
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			dialog.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		TextView tv= (TextView)dialog.findViewById(R.id.alert_title);
		tv.setText(title);
		ListView lv = (ListView) dialog.findViewById(R.id.phoneno_list);

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(listener);
		dialog.setOnCancelListener(cancelListener);

		alertDialog = dialog;
		listener.setTarget(alertDialog);
		alertDialog.callback = listener;
		alertDialog.show();
		alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Maps null and the text "null" in any letter case to an empty string, so callers can call
	 * string methods directly.
	 */
	private static String nullToEmpty(String value) {
		if (value == null)
			value = "";
		else if (value.equalsIgnoreCase("null"))
			value = "";
		return value;
	}
	
	/**
	 * Only BankID results are handled. With the challenge flag set, the main screen's session is
	 * reset and the saved request is issued again. On API 21 and later in power-save mode the
	 * reload waits restartDelayMs. A failed reload resets the main screen's session once more.
	 * Without the flag, the session expires and the fields are cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == bankIdRequestCode) {
			if (bankIdChallenge) {
				if (this instanceof MobilePaymentsActivity)
					try {
						BaseActivity.skipSessionCheck = false;
						((MobilePaymentsActivity) this).resetSession(true);
					} catch (Exception e) {}

				final PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
				if(Build.VERSION.SDK_INT >= 21 && pm.isPowerSaveMode()){
					final Handler handler = new Handler();
					handler.postDelayed(new DelayedTransactionsLoader(this),restartDelayMs);
				} else{
					boolean state = loadTransactions(transType, startIndex, portion, transFilter, false, internalRequest);
					if (!state && this instanceof MobilePaymentsActivity)
						try {
							((MobilePaymentsActivity) this).resetSession(false);
						} catch (Exception e) {}
				}
			} else
				resetSession(true);
			// Cleared so later loads neither show the menu progress dialog nor send the menu
			// extra.
			launchedFromMenu = false;
		}		
	}
}
