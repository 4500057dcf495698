/*
 * Drives phone-number activation in four steps. First, startActivation validates the entered
 * number and posts an initiate request. Next, handleInitiateResponse stores the returned order
 * reference as the session token and calls launchBankId. Then onActivityResult, for request code
 * 33099, posts the execute request through executeActivation. Finally, handleExecuteResponse
 * stores the device token and branding and opens ActivationSuccessActivity. The busy flag and
 * lastAttemptTime track an in-flight request; clearState resets the UI, and clearSession drops
 * session data. msisdn and activationBankIdRandom survive recreation through SharedPreferences.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.c2dm.C2DMService;
import se.welroria.swish.dialog.BrandingManager;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.utils.NetworkUtils;
import se.welroria.swish.utils.payee.PhoneNumberFormatter;
import se.welroria.swish.utils.payee.PhoneNumberValidator;
import se.welroria.swish.utils.payee.ValidationException;

public class ActivationMainActivity extends BaseActivity
{

    /**
     * Controls the on-screen numpad for phoneInput. The back key closes the numpad before it does
     * anything else.
     */
    NumpadController phoneInputController;
    EditText phoneInput;

    /**
     * The number that passed validation and was submitted. It is restored from preferences in
     * onCreate and nulled by clearSession and after a successful activation.
     */
    String msisdn;
    /**
     * activationBankIdRandom and msisdn are written to this file in onPause and read back in
     * onCreate, so they outlive a recreated activity.
     */
    private final String prefsName = "ActivationState";
    /**
     * True while a request is in flight. startActivation does nothing while it is set.
     */
    boolean busy;
    String activationBankIdRandom;
    /**
     * Created in onCreate. Its only use is generating activationBankIdRandom.
     */
    SecureRandom random;


    /**
     * Error paths set this to now minus timeoutMillis plus 1000. For example, now 50,000 gives
     * 41,000, so a 10,000 ms window counted from it ends one second from now.
     */
    long lastAttemptTime;

    PhoneNumberValidator phoneValidator;
    PhoneNumberFormatter phoneFormatter;

    /**
     * The window used when backdating lastAttemptTime.
     */
    final long timeoutMillis = 10000;

    ImageView progressBar;
    Animation loaderAnimation;

    Button activateButton;
    TextView phoneHeading;
    LinearLayout numpadLayout;

    Animation fadeInAnimation, fadeOutAnimation;

    /**
     * After this, the next onPause writes null for both preference keys, which removes them.
     */
    final void clearSession()
    {
        this.activationBankIdRandom = null;
        this.msisdn = null;
    }

    /**
     * The spinner and the dimmed phone field are started only when the spinner is not already
     * visible, so repeated calls do not restart the animation. busy and lastAttemptTime are set on
     * every call.
     */
    final void showProgress()
    {
    	if(progressBar.getVisibility() != View.VISIBLE)
    	{
    		progressBar.clearAnimation();
           progressBar.setVisibility(View.VISIBLE);
           progressBar.startAnimation(loaderAnimation);

           EditText ph = (EditText) findViewById(R.id.edtPhoneNum);
           if (ph != null)
           {
               ph.setEnabled(false);
               ph.setAlpha(0.7f);
           }
    	}
        busy = true;
        lastAttemptTime = System.currentTimeMillis();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new ActivationFinishReceiver(this);

    // Validates the entered number and requests a new activation order for it
    static void startActivation(ActivationMainActivity activity, String phoneNumber)
    {
        // A second tap while a request is in flight is ignored.
        if (!activity.busy)
        {
            // This check comes before validation, so without the app installed error 10/1 is shown
            // whatever number was entered.
            if (!MobilePaymentsApp.isBankIdInstalled())
            {
                errorDialog.setLocalError(10, 1);
                errorDialog.show(activity);
                activity.busy = false;
                activity.clearState();
            }
            else
            {
                // Progress is shown before validation; each failure path below undoes it through
                // clearState.
                activity.showProgress();
                boolean invalid;
                // A null or empty number and a number the validator rejects both end in the
                // invalid branch, which shows error 2/17.
                if (phoneNumber != null && phoneNumber.length() > 0)
                {
                    boolean valid = false;
                    try
                    {
                        // validate reports failure only by throwing ValidationException, so
                        // reaching the next line means the number is valid.
                        activity.phoneValidator.validate(phoneNumber);
                        valid = true;
                    }
                    catch (ValidationException e)
                    {
                    }
                    if (valid)
                    {
                        activity.msisdn = phoneNumber;
                        // The normalized form is used both in the request path and as accountId.
                        String formatted = activity.phoneFormatter.normalize(phoneNumber, false);
                        MobilePaymentsApp mpa = (MobilePaymentsApp) activity.getApplication();
                        // This repeats the installed-app check made above. If it fails here, error
                        // 2/1 is shown instead of 10/1.
                        if (MobilePaymentsApp.isBankIdInstalled())
                        {
                            mpa.prepareActivation();
                            String url = mpa.getServerUrl() + "/mpc-swish/api/v2/initiateactivation/" + formatted + "/"
                                    + mpa.locale;
                            ActivationRequestTask initiateTask = new ActivationRequestTask(activity, (byte) 0);
                            initiateTask.usePost = true;
                            // accountId is saved before the request runs, so it persists even if
                            // the initiate step later fails. It is later sent as msisdn in the
                            // execute body and passed to the success screen.
                            mpa.accountId = formatted;
                            mpa.saveActivation();
                            initiateTask.execute(url, null);
                            activity.busy = true;
                            activity.showProgress();
                            invalid = false;
                        }
                        else
                        {
                            errorDialog.setLocalError(2, 1);
                            errorDialog.show(activity);
                            activity.busy = false;
                            activity.clearState();
                            invalid = false;
                        }
                    }
                    else
                    {
                        invalid = true;
                    }
                }
                else
                {
                    invalid = true;
                }
                if (invalid)
                {
                    activity.busy = false;
                    activity.clearState();
                    errorDialog.setLocalError(2, 17);
                    errorDialog.show(activity);
                }
            }
        }
    }

    /**
     * Shared failure path: it resets the UI and timing state, shows the given dialog, dismisses
     * the progress dialog and drops session data.
     */
    static void handleActivationError(ActivationMainActivity activity, ErrorDialog error)
    {
        activity.busy = false;
        activity.lastAttemptTime = (System.currentTimeMillis() - activity.timeoutMillis) + 1000;
        activity.clearState();
        error.show(activity);
        dismissProgressDialog(false);
        activity.clearSession();
    }

    // Handles the answer to the initiate request and hands over to the BankID app
    static void handleInitiateResponse(ActivationMainActivity activity, byte[] response)
    {
        // busy is cleared first, so every branch below, including the exception path, leaves it
        // false.
        activity.busy = false;
        MobilePaymentsApp mpa = (MobilePaymentsApp) activity.getApplication();
        try
        {
            // A body that cannot be decoded or parsed, or a null response, lands in the catch,
            // which shows error 3/14.
            Map map = MobilePaymentsApp.parseJson(new String(response, "UTF-8"));
            String status = MobilePaymentsApp.getResultString(map);
            errorDialog.setServerError(2, map);
            // errorDialog.active is checked before the status, so a server-reported error wins
            // even when the status reads 200.
            if (errorDialog.active)
            {
                errorDialog.show(activity);
                activity.lastAttemptTime = (System.currentTimeMillis() - activity.timeoutMillis) + 1000;
                activity.clearSession();
                activity.clearState();
            }
            else if (status.equalsIgnoreCase("200"))
            {
                // Losing the network here returns early. The session is kept, and
                // dismissProgressDialog(true) runs instead of the trailing
                // dismissProgressDialog(false).
                if (!NetworkUtils.isNetworkAvailable())
                {
                    errorDialog.setLocalError(2, 11);
                    errorDialog.show(activity);
                    activity.lastAttemptTime = (System.currentTimeMillis() - activity.timeoutMillis) + 1000;
                    dismissProgressDialog(true);
                    return;
                }
                // The order reference becomes the session token, which executeActivation later
                // sends as orderRefNum.
                mpa.setSessionToken((String) map.get("bankidorderreference"));
                // 130 random bits written in base 32 take at most 26 characters (130 / 5).
                activity.activationBankIdRandom = new BigInteger(130, activity.random).toString(32);
                // When launchBankId returns false, the session is dropped but the progress state is
                // kept.
                if (!activity.launchBankId("bankid:///"))
                {
                    errorDialog.setLocalError(2, 1);
                    errorDialog.show(activity);
                    activity.clearSession();
                }
            }
            else
            {
                // Any status other than 200, when no server error was flagged, shows local error
                // 2/0.
                errorDialog.setLocalError(2, 0);
                errorDialog.show(activity);
                activity.lastAttemptTime = (System.currentTimeMillis() - activity.timeoutMillis) + 1000;
                activity.clearState();
                activity.clearSession();
            }
        }
        catch (Exception e)
        {
            errorDialog.setLocalError(3, 14);
            errorDialog.show(activity);
            activity.lastAttemptTime = (System.currentTimeMillis() - activity.timeoutMillis) + 1000;
            activity.clearState();
            activity.clearSession();
        }
        // Every path reaches this line except the early return for a lost network.
        dismissProgressDialog(false);
    }

    // Handles the answer to the execute request and stores the activated device
    static void handleExecuteResponse(ActivationMainActivity activity, byte[] response)
    {
        // Both fields are reset before parsing, so the outcome of this response does not block a
        // later attempt.
        activity.busy = false;
        activity.lastAttemptTime = (System.currentTimeMillis() - activity.timeoutMillis) + 1000;
        try
        {
            Map map = MobilePaymentsApp.parseJson(new String(response, "UTF-8"));
            String status = MobilePaymentsApp.getResultString(map);
            errorDialog.setServerError(2, map);
            ActivationResponse result = new ActivationResponse();
            result.deviceId = (String) map.get("deviceId");
            result.resultCode = status;
            result.timeToLive = 300000;
            // A missing timeToLive throws NullPointerException, and a non-numeric one throws
            // NumberFormatException. Both go to the catch, which shows error 3/14.
            result.timeToLive = Integer.parseInt(map.get("timeToLive").toString());
            result.brandingId = (String) map.get("brandingId");
            result.brandingVersion = (String) map.get("brandingVersion");
            // As in handleInitiateResponse, a server-reported error takes priority over a 200
            // status.
            if (errorDialog.active)
            {
                errorDialog.show(activity);
                activity.clearSession();
                activity.clearState();
            }
            else if (result.resultCode.equalsIgnoreCase("200"))
            {
                MobilePaymentsApp mpa = (MobilePaymentsApp) activity.getApplication();
                mpa.activationToken = result.deviceId;
                mpa.saveActivation();
                // A timeToLive of 0 leaves the session length unchanged.
                if (result.timeToLive.intValue() != 0)
                {
                    mpa.setSessionLen(result.timeToLive.intValue());
                }
                String brandingId = result.brandingId;
                String brandingVersion = result.brandingVersion;
                // A missing or empty version defaults to "1". Branding is therefore applied
                // whenever brandingId is non-empty; for example, id "x" with version "" becomes
                // ("x", "1").
                if (brandingVersion == null || brandingVersion.length() == 0)
                {
                    brandingVersion = "1";
                }
                if (brandingId != null && brandingId.length() > 0 && brandingVersion != null
                        && brandingVersion.length() > 0)
                {
                    mpa.setBrandingInfo(brandingId, brandingVersion);
                }
                // Session fields are nulled so the next onPause removes them from preferences.
                activity.msisdn = null;
                activity.activationBankIdRandom = null;
                Intent intent = new Intent(activity, ActivationSuccessActivity.class);
                intent.putExtra("msisdn", mpa.accountId);
                // CLEAR_TOP together with SINGLE_TOP removes any activities above an existing
                // success screen and reuses that screen instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.fade_in_fast, R.anim.fade_out_fast);
            }
            else
            {
                errorDialog.setLocalError(3, 0);
                errorDialog.show(activity);
                activity.clearState();
                activity.clearSession();
            }
        }
        catch (Exception e)
        {
            errorDialog.setLocalError(3, 14);
            errorDialog.show(activity);
            activity.clearState();
            activity.clearSession();
        }
        dismissProgressDialog(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Restores the values saved in onPause; both are null on first run or after clearSession.
        SharedPreferences settings = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.activationBankIdRandom = settings.getString("bankIdRandom", null);
        this.msisdn = settings.getString("msisdn", null);
        this.random = new SecureRandom();

        this.phoneValidator = new PhoneNumberValidator();
        this.phoneFormatter = new PhoneNumberFormatter();

        setContentView(R.layout.activation);
        if(loaderAnimation == null) loaderAnimation = AnimationUtils.loadAnimation(this, R.anim.loader_animation);
        this.progressBar = (ImageView) findViewById(R.id.progressBar);
        this.busy = false;
        // clearState touches progressBar, so this call must come after the findViewById above.
        clearState();
        phoneHeading = (TextView) findViewById(R.id.txtPhoneHeading);

        NavigationBar navBar = new NavigationBar(this, true, false, false, true);
        navBar.setTitle(getResources().getString(R.string.new_active2_navigation));
        navBar.setHelpListener(new ActivationHelpClickListener(this));
        activateButton = (Button) findViewById(R.id.btnActivate);

        numpadLayout = (LinearLayout) findViewById(R.id.idNumpadLay);

        numpadLayout.setVisibility(View.VISIBLE);

        phoneInput = (EditText) findViewById(R.id.edtPhoneNum);

        activateButton.setOnClickListener(new ActivationSubmitClickListener(this));

        phoneInputController = new NumpadController(this, phoneInput, true, false, false, true);
        phoneInputController.labelView = phoneHeading;
        phoneInputController.returnFocusView = findViewById(R.id.loutContent);
        phoneInput.addTextChangedListener(new PhoneNumberTextWatcher(this));

        if (msisdn != null)
        {
            // setText fires the text watcher added above, so a restored number updates the screen
            // the same way typing does.
            phoneInput.setText(msisdn);
        }

        fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        fadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new ActivationHideAnimationListener(this));

        // update the submit button for the current text
        this.checkPhoneInput(phoneInput.getText().toString());

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MobilePaymentsApp.activationSuccessAction);
        // The receiver is registered here and unregistered in onDestroy, so each created instance
        // listens for the success broadcast.
        registerReceiver(receiver, intentFilter);

        // reset the help button link
        NumpadController.setLinkActive(true);        
        
        // Branding
        if (MobilePaymentsApp.getInstance().brandingLoader != null)
        {
        	// When a branding loader exists, the stored logo is deleted as activation starts.
        	BrandingManager.deleteLogo();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
    }

    @Override
    protected void onStart()
    {

        super.onStart();
        // Re-applies the stored locale each time the screen becomes visible.
        MobilePaymentsApp.getInstance().setLocale(MobilePaymentsApp.getInstance().locale);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {

        // Runs on every pause, so a recreated activity sees the latest session values. Null values
        // remove the keys. commit writes synchronously, so the values are stored before the
        // activity can be killed.
        SharedPreferences settings = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("bankIdRandom", activationBankIdRandom);
        editor.putString("msisdn", msisdn);
        editor.commit();

        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Spaces are removed before testing. The text counts as usable unless it is empty or a lone
     * "+": for example, " + " fails and "+1 2" passes. The result changes only the button
     * background.
     */
    protected final boolean checkPhoneInput(String text)
    {
        text = text.replace(" ", "").trim();
        boolean ok = !text.equals("+") && text.length() != 0;
        if (this.activateButton != null)
        {
            if (ok)
            {
                this.activateButton.setBackgroundResource(R.drawable.new_button_state);
                NumpadController.setLinkActive(true);
            } else
            {
                this.activateButton.setBackgroundResource(R.drawable.new_activation_btn_inactive);
                NumpadController.setLinkActive(true);
            }
        }
        return ok;
    }
    
    /**
     * Builds the execute request from state saved earlier. orderRefNum (the session token) and the
     * device identifier go as parameters. The identifier type is GNAD when a fallback id is in use
     * and HWAD otherwise. msisdn (accountId), language and push id go in a JSON body.
     */
    final void executeActivation()
    {
        showProgress();
    	MobilePaymentsApp mpa = (MobilePaymentsApp) getApplication();
    	String url = mpa.getServerUrl() + "/mpc-swish/api/v2/executeactivation/";
    	if (C2DMService.getRegistrationId() != null)
    	{
    		C2DMService.getRegistrationId().length();
    	}
    	Map<String, String> params = new HashMap<String, String>();
    	params.put("orderRefNum", mpa.sessionToken);
    	params.put("deviceIdentifier",  mpa.deviceId);
    	params.put("deviceIdentifierType", mpa.usesFallbackId? "GNAD" : "HWAD");
    	
        ActivationPollTask executeTask = new ActivationPollTask(this, (byte) 0);
        
        executeTask.usePost = true;
        JSONObject payload = new JSONObject();
        try
        {
            // JSONObject.put with a null value removes the key, so pushid is absent from the body
            // when there is no registration id.
            payload.put("msisdn", mpa.accountId);
            payload.put("language", mpa.locale);
            payload.put("pushid", C2DMService.getRegistrationId());
        }
        catch (Exception e)
        {
        }
        executeTask.requestBody = payload.toString();
        busy = true;
        showProgress();
        executeTask.execute(url, params);
    }
    
    /**
     * Returns the screen to idle. It hides the spinner, re-enables the phone field and clears
     * busy, and it backdates lastAttemptTime so the 10 s window has one second left.
     */
    final void clearState()
    {
        progressBar.clearAnimation();
        progressBar.setVisibility(View.GONE);
        lastAttemptTime = (System.currentTimeMillis() - timeoutMillis) + 1000;
        busy = false;

        EditText ph = (EditText) findViewById(R.id.edtPhoneNum);
        if (ph != null)
        {
            ph.setEnabled(true);
            ph.setAlpha(1.0f);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The first back press closes an open numpad. Only when no numpad is showing does back
        // drop the session data and leave.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (phoneInputController.isNumpadVisible())
            {
                phoneInputController.hideNumpad();
            } 
            else
            {
                clearSession();
                onBackPressed();
            }
        }
        return (true); // To cancel the default system behavior
    }

    @Override
    protected void onActivityResult(int request_code, int result_code, Intent data)
    {
        // clearState runs for every result. If executeActivation is called below, it shows the
        // spinner again.
        clearState();
        // Only request code 33099 continues activation. Any other code drops the session data.
        if(request_code == 33099)
        {
        	boolean isPowerSaved = false;
        	PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        	// isPowerSaveMode exists from API 21 on. When power saving is on, executeActivation is
        	// not called directly; ActivationCheckTask is posted to run after restartDelayMs
        	// instead.
        	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode()){
        		isPowerSaved = true;
        	}
        	if(!isPowerSaved){
        		if (!NetworkUtils.isNetworkAvailable())
            	{
                    // no network connection is available
            		errorDialog.setLocalError(2, 11);
            		errorDialog.show(this);
            		// set the lastAttemptTime once when not busy but have connection problem
        			// such that 1 sec. delay is waited before getting called again.
                    lastAttemptTime = (System.currentTimeMillis() - timeoutMillis) + 1000;
                    dismissProgressDialog(true);
                    busy = false;
                    clearState();
                    return;        		
            	}
        		lastAttemptTime = System.currentTimeMillis();
        		executeActivation();	
        	} else {
        		new Handler().postDelayed(new ActivationCheckTask(this), restartDelayMs);
        	}
        }
        else{
        	clearSession();
        }
        // Runs after both the direct and the deferred paths. The return for a missing network does
        // not reach it.
        dismissProgressDialog(true);
        busy = false;
    }
}
