/*
 * Runs a payment form with payee, amount and message fields, a favorites strip and a contact
 * picker, and takes a payment through two server calls. startPayment checks the form and posts an
 * initiate request. onInitiatePaymentResponse stores the returned payment id and order reference
 * and calls launchBankId. A result with request code 33099 calls executePayment, and
 * onExecutePaymentResponse either starts the subclass's createIntent receipt or shows an error.
 * lastActivityTime is a guard window shared by many paths: setting it to now minus
 * sessionTimeoutMillis plus an offset makes back navigation ignored for that offset, and form
 * values survive restarts through onPause and onCreate.
 */
package se.welroria.swish.ui;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.commerce.classes.PaymentController;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.utils.NetworkUtils;
import se.welroria.swish.utils.PreferenceStore;
import se.welroria.swish.utils.payee.NumberTypeRouter;
import se.welroria.swish.utils.payee.SwishNumberFormatter;
import se.welroria.swish.utils.payee.ValidationException;
import se.welroria.swish.widget.ScrollAndEditText;
import se.welroria.swish.widget.TruncatingRadioButton;

public abstract class BasePaymentActivity extends BaseActivity {
    /**
     * Name of the private SharedPreferences file that holds amount and bankIdRandom from onPause
     * until onCreate restores them.
     */
    private final String prefsName = "PaymentState";
    /**
     * Upper bound on message length in characters: startPayment accepts 50 characters and reports
     * a length error at 51.
     */
    private final int maxMessageLength = 50;
    /**
     * Length of the guard window in ms. Storing now minus this plus N leaves isWithinTimeout true
     * for N more ms: 500 gives half a second and 1500 gives one and a half seconds.
     */
    final long sessionTimeoutMillis = 16000;
    /**
     * Request code for the contact pick. The same constant is the case label in onActivityResult
     * and the code onRequestPermissionsResult starts the picker with.
     */
    private final int contactPickRequest = 1;
    Button newFavoriteButton;
    RadioGroup favoritesGroup;
    SwishNumberFormatter phoneFormatter;
    EditText phoneField;
    EditText messageField;
    /**
     * Source of the 130 random bits behind paymentBankIdRandom.
     */
    SecureRandom random;
    private Button payButton;
    /**
     * Server payment id from the initiate response. executePayment falls back to
     * application.lastRequestId when this is null, for example after onCreate cleared it on
     * recreation and the array held no id.
     */
    String paymentId;
    protected String phone;
    protected String amount;
    String message;
    int retryCount = 0;
    Dialog dialog;
    /**
     * Random token made on each initiate response with status 200. It is kept across restarts in
     * the PaymentState preferences and reset by clearPaymentData.
     */
    String paymentBankIdRandom;
    private FavoritesList favorites;
    /**
     * Maps each favorite radio button to its stored number value. resetSession scans these entries
     * to check the button whose value equals the matched favorite.
     */
    Map favoriteButtons;
    private HorizontalScrollView favoritesScroll;
    /**
     * Gap in dp to the left of each favorite button after the first. resetSession also adds it
     * into the scroll offset.
     */
    int favoriteMarginDp = 8;
    /**
     * Handles the contact pick and request code 33099. For a picked contact it reads a contact
     * row, collects each of that contact's phone numbers with its type label, and then either
     * writes a single number into the payee field or keeps several numbers and opens the number
     * picker. Any exception on the way, including a null data intent, is swallowed and the field
     * stays unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case contactPickRequest: {
                if (resultCode == RESULT_OK) {
                    try {
                        // Get the URI and query the content provider for the phone number
                        Uri contactUri = data.getData();
                        ContentResolver cr = getContentResolver();
                        Cursor contactUriCursor = cr.query(contactUri,
                                null, null, null, null);
                        // If the query returns values
                        if (contactUriCursor != null) {
                            contactUriCursor.moveToFirst();
                            String name = "";
                            ArrayList phoneNumbers = new ArrayList();
                            // Each pass handles one contact row. A row whose HAS_PHONE_NUMBER is
                            // zero moves the cursor on and repeats; otherwise the numbers are
                            // collected, the cursor is closed and the picker decision ends the
                            // loop. A cursor already past its last row skips collection, so the
                            // list stays empty and nothing is written.
                            while (true) {
                                if (!contactUriCursor.isAfterLast()) {
                                    contactUriCursor.getColumnNames();
                                    // Get the column name for the ContactId value
                                    int contactIdIndex = contactUriCursor
                                            .getColumnIndex(ContactsContract.Contacts._ID);
                                    name = contactUriCursor
                                            .getString(contactUriCursor
                                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                    // Without an _ID column no phone query can be built, so the
                                    // loop stops with no number chosen.
                                    if (contactIdIndex == -1) {
                                        break;
                                    }
                                    // Get the ContactId for the current row
                                    String contactId = contactUriCursor
                                            .getString(contactIdIndex);
                                    // Skip contacts without phone numbers
                                    if (Integer.parseInt(contactUriCursor.getString(contactUriCursor
                                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) <= 0) {
                                        // HAS_PHONE_NUMBER comes back as text, hence the parseInt.
                                        // A zero advances to the next contact row instead of
                                        // running a phone query for it.
                                        contactUriCursor.moveToNext();
                                        continue;
                                    }
                                    // Perform the query for a contact with this ContactID
                                    Cursor phoneCursor = cr
                                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                    null,
                                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID
                                                            + " = ?",
                                                    new String[]{contactId},
                                                    null);
                                    phoneCursor.moveToFirst();
                                    while (!phoneCursor.isAfterLast()) {
                                        int type = phoneCursor
                                                .getInt(phoneCursor
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                        String customType = phoneCursor
                                                .getString(phoneCursor
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                                        // getTypeLabel turns the numeric type into a display label
                                        // and uses customType for the custom type. Each entry
                                        // therefore pairs the raw number with a label such as the
                                        // mobile or home name, or with the user's own label.
                                        String label = (String) (ContactsContract.CommonDataKinds.Phone
                                                .getTypeLabel(MobilePaymentsApp.getAppContext()
                                                                .getResources(), type,
                                                        customType));

                                        String number = phoneCursor
                                                .getString(phoneCursor
                                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                        // Move to the next row
                                        phoneCursor
                                                .moveToNext();
                                        // The entry is added after moveToNext, but number and
                                        // label were already read from the earlier row, so the
                                        // order does not shift values between rows.
                                        phoneNumbers
                                                .add(new PhoneNumberEntry(
                                                        number,
                                                        label));
                                    }
                                    phoneCursor.close();
                                }

                                contactUriCursor.close();

                                // Two or more numbers are kept in fields instead of locals, so
                                // onResume can open the picker again while contactPhones is still
                                // set.
                                if (phoneNumbers.size() > 1) {
                                    contactPhones = phoneNumbers;
                                    contactName = name;
                                    showContactPicker();
                                    break;
                                }
                                if (phoneNumbers.size() == 1) {
                                    // Only one phone number. Put that in.
                                    setPhoneText(((PhoneNumberEntry) phoneNumbers.get(0)).number);
                                }
                                break;
                            }
                        }

                    } catch (Exception e) {
                        // Have no need to do anything specific here
                    }
                }
                break;
            }
            case 33099: {
                // On API 21 and later with power save mode on, the execute call is posted after
                // restartDelayMs instead of running at once. Both paths set lastActivityTime to
                // now just before executePayment, which opens a full 16 s guard window.
                PowerManager pm = (PowerManager) BasePaymentActivity.this.getSystemService(POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lastActivityTime = System.currentTimeMillis();
                            executePayment();
                        }
                    }, restartDelayMs);
                    break;
                }
                lastActivityTime = System.currentTimeMillis();
                executePayment();
                break;
            }
            default:
                break;
        }
    }
    /**
     * Root view carrying layoutListener; onDestroy needs this same view to detach it.
     */
    ViewGroup rootView;

    private String contactName = null;

    /**
     * Numbers of the last picked contact still waiting for a choice. While non-null, onResume
     * opens the picker again.
     */
    List contactPhones = null;

    /**
     * Set from the from_home intent extra. It selects the slide-out exit animation in onDestroy
     * and onKeyDown.
     */
    boolean fromHome = false;
    /**
     * Set to false by resetSession when the payee matches no favorite and a checked button is
     * cleared.
     */
    boolean matchedFavorite = true;

    /**
     * When true, onResume rebuilds the favorites strip and matches the payee against it again;
     * setupFavorites resets it to false.
     */
    boolean favoritesDirty = false;

    /**
     * Time base of the guard window. 0 means no window, so isWithinTimeout is false and back
     * navigation is allowed.
     */
    long lastActivityTime = 0L;

    // Content height at the first layout and the last keyboard overlap; KeyboardHeightListener sets both
    int fullHeight = 0;
    int keyboardHeight = 0;

    /**
     * Drops the picked contact's numbers, so onResume does not show the number picker again.
     */
    final void clearContactMatches() {
        contactPhones = null;
        contactName = null;
    }

    /**
     * Opens the half-second window again, as onResume does, so the tap that closed the picker does
     * not reach the form.
     */
    final void reopenShortTimeout() {
        // Called at time T, this stores T minus 15500, so isWithinTimeout stays true until T plus
        // 500.
        lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 500;
    }

    /**
     * Leaves only outside the guard window: it clears the held values, navigates to main and
     * fades. Inside the window the press is dropped with no response, so a press 300 ms after
     * onResume does nothing.
     */
    @Override
    public void onBackPressed () {
        if (lastActivityTime <= 0 || System.currentTimeMillis() - lastActivityTime >= sessionTimeoutMillis) {
            clearPaymentData();

            navigateToMain((Bundle) null);
            overridePendingTransition(R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Builds the form. On recreation it first nulls paymentId, phone and message, then restores
     * them from the four-entry array that onPause wrote. amount and bankIdRandom come from the
     * PaymentState preferences, and a phone that is still null is taken from the intent's phone
     * extra. Views, numpad controllers and listeners are then wired, favorites are loaded, the
     * restored values are written into the fields, and the payee is matched against favorites.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ErrorDialog.resetLastDialogTime();
        Intent intent = getIntent();
        if (intent != null) {
            fromHome = intent.getBooleanExtra("from_home", false);
        }
        // Starts with no guard window, so back works at once until onResume opens one.
        lastActivityTime = 0;
        random = new SecureRandom();
        phoneValidator = new NumberTypeRouter();
        phoneFormatter = new SwishNumberFormatter();
        if (savedInstanceState != null) {
            paymentId = null;
            phone = null;


            message = null;
            try {
                String[] paymentList = null;
                paymentList = PreferenceStore.load("payments", MobilePaymentsApp.getInstance().getStorageKey());
                // A missing array, or one with an empty first entry, under the storage key is
                // looked up again under deviceId. If found there, it is saved under the storage
                // key so later loads hit the first lookup.
                if (paymentList == null || paymentList.length == 0 || paymentList[0].length() == 0) { // fall back to the device id key
                    paymentList = PreferenceStore.load("payments", MobilePaymentsApp.getInstance().deviceId);
                    if (paymentList != null && paymentList.length > 0 && paymentList[0].length() > 0) { // store under the current key
                        PreferenceStore.save("payments", paymentList, MobilePaymentsApp.getInstance().getStorageKey());
                    }
                }
                // Entry 0 is not read. Only an array of exactly four entries is used, so any other
                // shape leaves paymentId, phone and message null.
                if (paymentList != null && paymentList.length == 4) {
                    paymentId = paymentList[1];
                    phone = paymentList[2];
                    message = paymentList[3];
                }
            } catch (Exception ex) {
            }
            SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
            paymentBankIdRandom = prefs.getString("bankIdRandom", null);
            // Amount and paymentBankIdRandom live in the PaymentState preferences, not in the
            // string array. That is why they are restored separately.
            amount = prefs.getString("amount", null);
        }
        // The intent's phone extra is used only when nothing was restored, so a restored payee
        // wins over the launch value.
        if (phone == null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null)
                phone = extras.getString("phone");
        }

        MobilePaymentsApp.getInstance().setLocale(MobilePaymentsApp.getInstance().locale);
        setContentView(R.layout.payment);

        this.favoritesScroll = (HorizontalScrollView) findViewById(R.id.hsvFavorites);
        this.paymentScroll = (ScrollAndEditText) findViewById(R.id.scrollPayment);
        ViewGroup contentLayout = ((ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardHeightListener(this, contentLayout));
        this.progressImage = (ImageView) findViewById(R.id.progressRotate);

        NavigationBar nav = new NavigationBar(this, true, false, false, true);
        if (getIntent() != null && getIntent().getExtras() != null) {
            getIntent().getExtras().getBoolean("EXTRA_LAUNCHED_FROM_MENU", false);
        }

        nav.setTitle(getString(R.string.new_payment_navigation));

        nav.showCloseIcon();
        nav.setHelpListener(new HelpClickListener(this));
        nav.setRefreshListener(new CloseClickListener(this));

        scrollEditText = (ScrollAndEditText) findViewById(R.id.scrollPayment);


        phoneField = (EditText) findViewById(R.id.edtPhoneNum);
        //get the EditText and add 'on touch' listener
        phoneField.setOnTouchListener(new ParentScrollTouchListener(BasePaymentActivity.this));

        //initialize the on Touch and clear focus listener and custom numpad
        phoneHelper = new NumpadController(BasePaymentActivity.this, phoneField, true, false, true, true);
        phoneHelper.extraClickListener = new AmountFocusClickListener(BasePaymentActivity.this);

        phoneHelper.labelView = findViewById(R.id.idHint1);
        phoneHelper.returnFocusView = findViewById(R.id.payment_root_view);

        phoneHelper.scrollView = scrollEditText;

        // sync when edit entered or changed
        phoneField.addTextChangedListener(new ClearStateWatcher(BasePaymentActivity.this));

        amountField = (EditText) findViewById(R.id.edtAmount);
        amountField.setOnTouchListener(new ScrollTouchListener(BasePaymentActivity.this));
        amountField.addTextChangedListener(new ChangeWatcher(BasePaymentActivity.this));

        //get the EditText and add listener
        phoneHelper = new NumpadController(BasePaymentActivity.this, amountField, false, true, true, true);
        phoneHelper.returnFocusView = findViewById(R.id.payment_root_view);
        phoneHelper.extraClickListener = new MessageFocusClickListener(BasePaymentActivity.this);
        phoneHelper.clearClickListener = new FocusClickListener(BasePaymentActivity.this);
        phoneHelper.labelView = findViewById(R.id.idHint2);
        phoneHelper.scrollView = scrollEditText;

        messageField = (EditText) findViewById(R.id.edtMessage);
        SingleLineTouchListener singleLineTouchListener = new SingleLineTouchListener(BasePaymentActivity.this);
        messageField.setOnKeyListener(new EnterKeyListener(BasePaymentActivity.this));
        phoneHelper = new NumpadController(BasePaymentActivity.this, messageField, singleLineTouchListener);
        phoneHelper.clearClickListener = new FocusOnClickListener(BasePaymentActivity.this);
        phoneHelper.labelView = findViewById(R.id.idHint3);
        phoneHelper.returnFocusView = findViewById(R.id.payment_root_view);
        // phoneHelper was reassigned for each field and now holds the message field's controller.
        // That controller becomes activeHelper, which onResume hides, and is also the controller
        // onKeyDown checks for a visible numpad.
        activeHelper = phoneHelper;
        // The link starts inactive; updatePayButton turns it on only when both amount and payee
        // hold input.
        NumpadController.setLinkActive(false);

        messageField.addTextChangedListener(new TextSizeWatcher(BasePaymentActivity.this));

        //initialize the char count
        charCounter = (TextView) findViewById(R.id.txtCharCounter);
        messageField.addTextChangedListener(new CharCounterWatcher(BasePaymentActivity.this));

        contactsButton = (ImageButton) findViewById(R.id.btnContacts);
        contactsButton.setOnClickListener(new ContactPickerClickListener(BasePaymentActivity.this));

        //initialize the pay button
        payButton = (Button) findViewById(R.id.btnPay);
        payButton.setOnClickListener(new RootCheckClickListener(BasePaymentActivity.this));

        updatePayButton();
        // The animation is loaded only once and then reused by every showProgress call.
        if (loaderAnimation == null)
            loaderAnimation = AnimationUtils.loadAnimation(BasePaymentActivity.this, R.anim.loader_animation);
        newFavoriteButton = (Button) findViewById(R.id.btnNewFavoritePayView);
        favoritesGroup = (RadioGroup) findViewById(R.id.rgFavorites);

        setupFavorites();


        // restore phone number if there was one
        if (phone != null) {
            phoneField.setText(phone);
        }
        // restore amount if there was one
        if (amount != null) {
            amountField.setText(amount);
        }

        // restore mEdtMessage if there was one
        if (message != null) {
            messageField.setText(message);
        }
        View viewForF;
        // Matching runs after the restored payee is in the field. A saved number equal to a
        // favorite therefore checks that favorite's button and scrolls to it.
        if (favorites != null) {
            resetSession(false);
        }
        viewForF = findViewById(R.id.idforheader);
        // When the idforheader view exists it takes the initial focus, so the input fields do not
        // start focused.
        if (viewForF != null) {
            viewForF.requestFocus();
        }

        updateScreenSize(this);

        shrinkPadding(R.id.idHint1);
        shrinkPadding(R.id.idHint2);
        shrinkPadding(R.id.idHint3);
        phoneField.setTag("mEdtPayeeNum");
        amountField.setTag("mEdtAmount");

        // The flag stops a second attachment and tells onDestroy whether there is a listener to
        // remove.
        if (!layoutListenerAdded) {
            rootView = (ViewGroup) findViewById(R.id.payment_root_view);
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutListenerAdded = true;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Opens that came from home leave with the slide-out-to-bottom animation instead of the
        // default.
        if (fromHome) {
            overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_bottom);
        }
        if (layoutListenerAdded)
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
    }



    /**
     * Consumes every back key press. If phoneHelper's numpad is visible it is hidden. Otherwise,
     * outside the guard window, held values are cleared and onBackPressed runs, which checks the
     * same window again. Inside the window the press is swallowed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) { //BACK

            if (phoneHelper.isNumpadVisible()) {
                phoneHelper.hideNumpad();
            } else if (lastActivityTime <= 0 || System.currentTimeMillis() - lastActivityTime >= sessionTimeoutMillis) {
                clearPaymentData();

                onBackPressed();
                if (fromHome) {
                    overridePendingTransition(R.anim.fade_in, R.anim.slide_out_to_bottom);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Saves the field texts. phone and message go to PreferenceStore together with paymentId as
     * the array "0", paymentId, phone, message under the storage key. amount and
     * paymentBankIdRandom go to the PaymentState preferences through a synchronous commit.
     * Failures in either save are ignored, and an open dialog is dismissed before the superclass
     * pause.
     */
    @Override
    protected void onPause() {
        phone = phoneField.getText().toString();
        amount = amountField.getText().toString();
        message = messageField.getText().toString();
        try {
            PreferenceStore.save("payments", new String[]{
                    "0", paymentId, phone, message}, MobilePaymentsApp.getInstance().getStorageKey());
        } catch (Exception exx) {
        }

        SharedPreferences prefs = getSharedPreferences(prefsName, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("bankIdRandom", paymentBankIdRandom);
        editor.putString("amount", amount);
        try {
            editor.commit();
        } catch (Exception exx) {
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Opens the contacts picker only when the result carries permissionRequestCode and the
        // first permission was granted. Any other result, including an empty grant array from a
        // cancelled request, does nothing.
        if (requestCode == permissionRequestCode
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            try {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, contactPickRequest);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Rebuilds favorites when flagged and resumes PaymentController when outside the guard window.
     * It then opens a 500 ms window, as reopenShortTimeout does, hides the numpad, registers
     * receivers and hides the keyboard after 100 ms. Finally it shows any contact choice that is
     * still pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (favoritesDirty) {
            setupFavorites();
            if (favorites != null) {
                resetSession(false);
            }
        }
        // Checked before the window is reset below. After onCreate, lastActivityTime is 0, so the
        // first resume counts as outside and resumePayment runs.
        if (!isWithinTimeout()) {
            PaymentController.resumePayment();
        }

        lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 500; // session window expires after half a second

        try {
            if (activeHelper != null) {
                activeHelper.hideNumpad();
            }
        } catch (Exception ex) {
        }
        registerReceivers();

        phoneField.postDelayed(new KeyboardHider(BasePaymentActivity.this), 100);
        if (contactPhones != null) {

            showContactPicker();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Clears the held payment values and, when logout is true, first expires the application
     * session.
     */
    final void endSession(boolean logout) {
        // logout from payment
        if (logout) {
            ((MobilePaymentsApp) getApplication()).expireSession();
        }
        clearPaymentData();
    }

    private boolean layoutListenerAdded = false;

    private ImageButton contactsButton;

    EditText amountField;

    ScrollAndEditText scrollEditText;

    TextView charCounter;

    protected static void emptyHook() {
    }

    /**
     * Global layout listener attached to rootView in onCreate and removed in onDestroy.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new KeyboardVisibilityListener(this);
    ScrollAndEditText paymentScroll;

    protected NumberTypeRouter phoneValidator;

    protected abstract Intent createIntent(BaseFormData formData);

    ImageView progressImage;

    /**
     * True when a window is set and fewer than 16000 ms have passed since lastActivityTime.
     * Example: now minus 15000 gives 15000 < 16000, so true; a value of 0 gives false whatever the
     * clock says.
     */
    final boolean isWithinTimeout() {
        return lastActivityTime > 0 && System.currentTimeMillis() - lastActivityTime < sessionTimeoutMillis;
    }

    /**
     * Sends the execute request as a POST. Without network it shows local error 4 with code 11,
     * dismisses the progress dialog, hides the spinner and opens a 1.5 s guard window. With
     * network it fills a null paymentId from lastRequestId, shows the collect wait message and
     * spinner, and hands the URL to ExecutePaymentTask.
     */
    final void executePayment() {
        if (!NetworkUtils.isNetworkAvailable()) {
            lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
            errorDialog.setLocalError(4, 11);
            errorDialog.show(this);
            dismissProgressDialog(true);
            hideProgress();
        } else {
            MobilePaymentsApp application = (MobilePaymentsApp) getApplication();
            if (paymentId == null) {
                paymentId = application.lastRequestId;
            }
            // The URL is base, then "/mpc-swish/api/v2/executepayment/", then the session token, "/"
            // and the payment id. A null paymentId would appear in it as "null".
            String url = application.getServerUrl() + "/mpc-swish/api/v2/executepayment/" + application.sessionToken + "/" + paymentId;
            ExecutePaymentTask task = new ExecutePaymentTask(this);
            showProgressDialog(getString(R.string.Payment_WaitSubMsgCollect));
            showProgress();
            // usePost must be set before execute, since execute receives only the URL and a null
            // parameter map.
            task.usePost = true;
            task.execute(url, null);
        }
    }

    NumpadController phoneHelper;
    NumpadController activeHelper;

    Animation loaderAnimation;

    /**
     * Guarded by visibility, so repeated calls do not restart the spinner. It also disables the
     * three fields until hideProgress enables them again.
     */
    final void showProgress() {
        if (progressImage.getVisibility() != View.VISIBLE) {
            progressImage.clearAnimation();
            progressImage.setVisibility(View.VISIBLE);
            progressImage.startAnimation(loaderAnimation);
            phoneField.setEnabled(false);
            amountField.setEnabled(false);
            messageField.setEnabled(false);


        }
    }


    /**
     * Runs without a guard, so every error path can call it even when no spinner is showing.
     */
    final void hideProgress() {
        progressImage.clearAnimation();
        progressImage.setVisibility(View.GONE);
        phoneField.setEnabled(true);
        amountField.setEnabled(true);
        messageField.setEnabled(true);
    }

    // Shows the error for a failed initiate request
    void onInitiatePaymentError(ErrorDialog error) {
        // Type 4 is applied only if the error has no type yet. A silent error resumes
        // PaymentController at once; any other error gets InitiateErrorClickListener on its
        // primary button. Afterwards a 1.5 s window opens and held values are cleared.
        error.setTypeIfUnset(4);
        if (error.isSilent()) {
            PaymentController.resumePayment();
        } else {
            error.setPrimaryListener(new InitiateErrorClickListener(this));
        }
        error.show(this);
        lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
        dismissProgressDialog(false);
        clearPaymentData();
        hideProgress();
    }

    // Handles the initiate response and hands over to BankID
    void onInitiatePaymentResponse(byte[] response) {
        // Checks run in this order: a server error set from the map wins, then a status of "200"
        // leads to launchBankId, and anything else becomes local error 14. A parse failure or a
        // null status, where equalsIgnoreCase throws, lands in the catch with local error 0.
        hideProgress();
        MobilePaymentsApp application = (MobilePaymentsApp) getApplication();
        try {
            Map map = MobilePaymentsApp.parseJson(new String(response, "UTF-8"));
            String status = MobilePaymentsApp.getResultString(map);
            errorDialog.setServerError(4, map);
            BaseFormData formData = getPaymentState();
            formData.statusCode = status;
            formData.paymentId = (String) map.get("paymentid");
            formData.orderReference = (String) map.get("bankidorderreference");
            if (errorDialog.active) {
                lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
                errorDialog.show(this);
                PaymentController.resumePayment();
            } else if (formData.statusCode.equalsIgnoreCase("200")) {
                // Network is checked again before calling launchBankId. Without it, the same 4/11
                // error and 1.5 s window apply as in executePayment, and the return skips the
                // final dismissProgressDialog.
                if (!NetworkUtils.isNetworkAvailable()) {
                    lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
                    errorDialog.setLocalError(4, 11);
                    errorDialog.show(this);
                    dismissProgressDialog(true);
                    hideProgress();
                    return;
                }
                // The order reference and payment id are stored on the application before BankID
                // opens. executePayment reads lastRequestId after the return.
                application.setSessionToken(formData.orderReference);
                paymentId = formData.paymentId;
                application.lastRequestId = formData.paymentId;
                // 130 random bits written in base 32 give at most 26 digits (130 / 5), and fewer
                // when the top bits are zero.
                paymentBankIdRandom = new BigInteger(130, random).toString(32);
                // When launchBankId returns false, local error 1 is shown and the held values are
                // cleared without logging out.
                if (!launchBankId("bankid:///")) {
                    errorDialog.setLocalError(4, 1);
                    errorDialog.show(this);
                    PaymentController.resumePayment();
                    endSession(false);
                }
            } else {
                lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
                errorDialog.setLocalError(4, 14);
                errorDialog.show(this);
                // The session is expired only when the error is marked as a BankID-flow error; the
                // held values are cleared either way.
                endSession(errorDialog.isBankIdFlow());
                PaymentController.resumePayment();
            }
        } catch (Exception e) {
            lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
            errorDialog.setLocalError(4, 0);
            errorDialog.show(this);
            endSession(false);
            PaymentController.resumePayment();
        }
        dismissProgressDialog(true);
    }

    // Amount with at most 12 integer digits and one or two decimals, not below 1
    private static boolean isValidAmount(String s) {
        int decimals = -1;
        boolean valid = false;
        float value;
        try {
            value = Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return valid;
        }
        try {
            boolean formatOk = true;
            // The dot is found with lastIndexOf, and every character before it counts as an
            // integer digit, including a leading sign.
            int dotIndex = s.lastIndexOf(".");
            int integerDigits = dotIndex == -1 ? s.length() : dotIndex;
            if (dotIndex != -1) {
                decimals = s.length() - dotIndex - 1;
            }
            if (integerDigits > 12) {
                formatOk = false;
            }
            // A dot with nothing after it (0 decimals) or more than two decimals fails. Without a
            // dot, decimals stays -1 and passes this check.
            if (decimals == 0 || decimals > 2) {
                formatOk = false;
            }
            // A value below 1 stays invalid whatever the format: "0.99" parses but fails, while
            // "1" passes.
            if (!(value < 1.0F)) {
                valid = formatOk;
            }
        } catch (NumberFormatException e) {
            valid = true;
        }
        return valid;
    }

    // Shows the error for a failed execute request
    void onExecutePaymentError(ErrorDialog error) {
        // Works like onInitiatePaymentError with type 5 and ExecuteErrorClickListener, but hides
        // the spinner first. It also opens a 1.5 s guard window and clears the held values.
        hideProgress();
        error.setTypeIfUnset(5);
        if (error.isSilent()) {
            PaymentController.resumePayment();
        } else {
            error.setPrimaryListener(new ExecuteErrorClickListener(this));
        }
        error.show(this);
        lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
        dismissProgressDialog(false);
        clearPaymentData();
    }

    // Handles the execute response and opens the receipt on success
    void onExecutePaymentResponse(byte[] response) {
        hideProgress();
        // The window opens before parsing, so back is ignored for 1.5 s whatever the outcome.
        lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
        new String(response);
        try {
            Map map = MobilePaymentsApp.parseJson(new String(response, "UTF-8"));
            String status = MobilePaymentsApp.getResultString(map);
            errorDialog.setServerError(5, map);
            PaymentFormData formData = getPaymentState();
            formData.statusCode = status;
            formData.payeeName = (String) map.get("payeename");
            formData.amount = (String) map.get("amount");
            formData.currency = (String) map.get("currency");
            formData.message = (String) map.get("message");
            formData.orderId = (String) map.get("orderid");
            formData.payeeAlias = (String) map.get("payeealias");
            formData.payeeBusinessName = (String) map.get("payeebusinessname");
            formData.timestamp = (String) map.get("timestamp");
            formData.reference = (String) map.get("bankpaymentreference");
            // A server error takes priority over the status. A silent error only resumes
            // PaymentController; other errors get a listener on the primary button.
            if (errorDialog.active) {
                if (errorDialog.isSilent()) {
                    PaymentController.resumePayment();
                } else {
                    errorDialog.setPrimaryListener(new ExecuteServerErrorClickListener(this));
                }
                errorDialog.show(this);
            } else if (formData.statusCode.equalsIgnoreCase("200")) {
                // On status "200" the payment is marked done and the subclass's receipt intent
                // starts with CLEAR_TOP and SINGLE_TOP before this screen finishes.
                MobilePaymentsApp.getInstance().setPaymentDone(true);
                Intent intent = createIntent(formData);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                clearPaymentData();
                finish();
            } else {
                errorDialog.setLocalError(5, 0);
                if (errorDialog.isSilent()) {
                    PaymentController.resumePayment();
                } else {
                    errorDialog.setPrimaryListener(new ExecuteStatusErrorClickListener(this));
                }
                errorDialog.show(this);
                // A non-200 status without a server error shows local error 0 and expires the
                // session only for BankID-flow errors.
                endSession(errorDialog.isBankIdFlow());
            }
        } catch (Exception e) {
            errorDialog.setLocalError(5, 14);
            if (errorDialog.isSilent()) {
                PaymentController.resumePayment();
            } else {
                errorDialog.setPrimaryListener(new ExecuteResponseErrorClickListener(this));
            }
            errorDialog.show(this);
        }
        // Reached on every path, including after finish() on success, so the progress dialog is
        // always dismissed and the held values cleared.
        dismissProgressDialog(true);
        clearPaymentData();
    }

    // Validates the form and sends the initiate request
    void startPayment() {
        // Not logged in gives local error 10/1. Otherwise the fields are reformatted in place and
        // network is checked. Payee, amount and message are then validated together, and the
        // initiate POST goes out only when errorDialog stays inactive.
        if (!BaseActivity.isLoggedIn()) {
            lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
            errorDialog.setLocalError(10, 1);
            errorDialog.show(this);
            dismissProgressDialog(true);
            hideProgress();
        } else {
            // The formatted text is written back before validation, so validatePhone and the
            // amount check both read it.
            phoneField.setText(NumpadController.formatPhoneNumber(phoneField.getText().toString()));
            amountField.setText(NumpadController.formatAmount(amountField.getText().toString()));
            if (!NetworkUtils.isNetworkAvailable()) {
                lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 1500L;
                errorDialog.setLocalError(4, 11);
                errorDialog.show(this);
                dismissProgressDialog(true);
                hideProgress();
            } else {
                ErrorDialog validation = new ErrorDialog();
                validation.setLocalError(4, validatePhone());
                String payee = phoneField.getText().toString();
                // A decimal comma becomes a dot: "12,50" turns into "12.50", which is both
                // validated and placed in the URL.
                String amountText = amountField.getText().toString().replace(',', '.');
                String messageText = messageField.getText().toString();
                boolean amountValid = isValidAmount(amountText);
                boolean messageCharsValid;
                if (messageText.contains("\n")) {
                    messageCharsValid = false;
                } else if (messageText.contains("\t")) {
                    messageCharsValid = false;
                } else if (Pattern.compile("[^\\u0020-\\u007E\\u00A0-\\u00FF\\u0160\\u0161\\u20AC\\u017D\\u017E\\u0152\\u0153\\u0178]")
                        .matcher(messageText).find()) {
                    // only characters from the allowed set
                    messageCharsValid = false;
                } else {
                    messageCharsValid = true;
                }
                boolean messageLengthValid = messageText.length() <= maxMessageLength;
                boolean payeeValid = !validation.active;
                // Only one code is chosen when several checks fail. The amount alone gives 3, the
                // character set alone gives 2, and a message over 50 with a valid amount and payee
                // gives 4 whatever the characters. Any other mix gives 5, and when only the payee
                // fails none of these branches fires.
                if (!payeeValid || !amountValid || !messageCharsValid || !messageLengthValid) {
                    if (!amountValid && messageCharsValid && messageLengthValid && payeeValid) {
                        errorDialog.setLocalError(4, 3);
                    } else if (amountValid && !messageCharsValid && messageLengthValid && payeeValid) {
                        errorDialog.setLocalError(4, 2);
                    } else if (amountValid && !messageLengthValid && payeeValid) {
                        errorDialog.setLocalError(4, 4);
                    } else if (!amountValid || !messageCharsValid || !messageLengthValid || payeeValid) {
                        errorDialog.setLocalError(4, 5);
                    }
                }
                validation.copyTo(errorDialog);
                if (!errorDialog.active) {
                    showProgress();
                    phone = payee;
                    // The normalized payee goes into the URL, while phone keeps the text as typed
                    // for saving.
                    String formattedPayee = phoneFormatter.normalize(payee, false);
                    amount = amountText;
                    message = messageText;
                    MobilePaymentsApp application = (MobilePaymentsApp) getApplication();
                    // Login is checked again. When logged in, PaymentController is stopped before
                    // the request goes out.
                    if (BaseActivity.isLoggedIn()) {
                        PaymentController.stopPayment();
                        // For a normalized payee P and amount "12.50", the path ends in
                        // initiatepayment/P/12.50/SEK/MPC. The message goes in the paymentMessage
                        // parameter, not in the URL.
                        String url = application.getServerUrl() + "/mpc-swish/api/v2/initiatepayment/" + formattedPayee + "/" + amountText + "/SEK/MPC";
                        // getBytes uses the platform default charset, and NO_WRAP keeps the Base64
                        // text on one line with no line breaks.
                        String encodedMessage = Base64.encodeToString(messageText.getBytes(), Base64.NO_WRAP);
                        Map params = new HashMap<>();
                        params.put("paymentMessage", encodedMessage);
                        InitiatePaymentTask task = new InitiatePaymentTask(this);
                        task.usePost = true;
                        task.execute(url, params);
                    } else {
                        errorDialog.setLocalError(4, 1);
                        errorDialog.show(this);
                        hideProgress();
                        lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 500L;
                    }
                } else {
                    hideProgress();
                    lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 500L;
                }
                // Any active error shortens the window to 500 ms. errorDialog.show is then called
                // on every path through this branch.
                if (errorDialog.active) {
                    lastActivityTime = System.currentTimeMillis() - sessionTimeoutMillis + 500L;
                }
                errorDialog.show(this);
            }
        }
    }


    // Favorites
    private void setupFavorites() {
        // Rebuilds the favorites strip from storage. A null store disables the add button and
        // leaves favoriteButtons as it was. An empty list keeps the add button enabled and adds no
        // radio buttons.
        favoritesDirty = false;
        // Load the stored favorites
        String[] stored = MobilePaymentsApp.getInstance().loadStoredFavorite();
        if (stored != null) {
            favorites = new FavoritesList(stored);
        } else {
            favorites = null;
        }
        favoritesGroup.removeAllViews();
        newFavoriteButton.setOnClickListener(new AddFavoriteClickListener(BasePaymentActivity.this));


        if (favorites == null || favorites.isEmpty()) {
            if (favorites == null) {
                newFavoriteButton.setTextColor(getResources().getColor(R.color.new_blue_text_color_light));
                newFavoriteButton.setEnabled(false);
            }

        } else {
            favoriteButtons = new HashMap();
            // Add new  buttons.

            RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);

            RadioGroup.LayoutParams radioParams = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);

            // params1 gives an 8 dp left margin and params2 gives 8 dp left plus 16 dp right.
            // radioParams has no margin and is used for the first button.
            params1.setMargins(dpToPx(favoriteMarginDp), 0, 0, 0);
            params1.gravity = Gravity.CENTER;

            RadioGroup.LayoutParams params2 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.MATCH_PARENT);
            params2.setMargins(dpToPx(favoriteMarginDp), 0, dpToPx(16), 0);


            // Each favorite shows its key and is mapped to its value. Index 0 takes radioParams,
            // index 9 (the tenth) takes params2, and every other index takes params1. The add
            // button also takes params2.
            for (int i = 0; i < favorites.getCount(); i++) {
                TruncatingRadioButton btn = new TruncatingRadioButton(
                        getApplicationContext());

                btn.setWidth((int) getResources().getDimension(R.dimen.favorite_button_in_payview_width));
                btn.setPadding(dpToPx(19), dpToPx(9), dpToPx(29), dpToPx(9));
                btn.setText(favorites.getFavorite(i).key);
                btn.setGravity(Gravity.CENTER_HORIZONTAL);
                // The last of at most ten favorites gets the trailing margin
                if (i == 0) {
                    btn.setLayoutParams(radioParams);

                } else if (i == 9) {
                    btn.setLayoutParams(params2);
                } else {
                    btn.setLayoutParams(params1);
                }
                btn.setBackgroundResource(R.drawable.favorite_pay_button_selector);
                favoritesGroup.addView(btn, i);
                favoriteButtons.put(btn, favorites.getFavorite(i).value);
            }
             favoritesGroup.setOnCheckedChangeListener(new PaymentRadioListener(this));
            newFavoriteButton.setLayoutParams(params2);
            // With ten favorites the add button is hidden.
            if (favorites.getCount() == 10)
                newFavoriteButton.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates. At density 2.0, 8 dp gives 16
     * px; at 1.5, 9 dp gives 13 (13.5 truncated).
     */
    private int dpToPx(final int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());

    }

    /**
     * Clears the held values only. The text fields keep their contents, and onPause saves those
     * texts again.
     */
    final void clearPaymentData() {
        paymentId = null;
        paymentBankIdRandom = null;
        phone = null;
        amount = null;
        message = null;
    }


    int requestCount = 0;

    int permissionRequestCode = 0;

    /**
     * Checks the favorite button whose value equals the normalized payee and scrolls it into view;
     * skip true only marks the match. When nothing matches and a button is checked, the check is
     * cleared and matchedFavorite becomes false. Without favorites it returns at once.
     */
    final void resetSession(boolean skip) {
        if (favorites == null) {
            return;
        }
        String shared;
        int favoriteIndex;
        boolean matched;
        try {
            // Spaces are removed and the number is normalized as startPayment does for the URL. An
            // exception here leaves the strip unchanged.
            shared = phoneFormatter.normalize(phoneField.getText().toString().replace(" ", "").trim(), false);
            favoriteIndex = 0;
            matched = false;
        } catch (Exception ex) {
            return;
        }
        for (; favoriteIndex < favorites.getCount(); favoriteIndex++) {
            String key = favorites.getFavorite(favoriteIndex).value;

            // Stored values are compared with their spaces removed. Several equal favorites are
            // all matched, and the last one checked stays checked.
            if (shared.equals(key.replace(" ", "").trim())) {
                for (Object item : favoriteButtons.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    if (key.equals(entry.getValue()) && !skip) {
                        ((TruncatingRadioButton) entry.getKey()).setChecked(true);
                        HorizontalScrollView scroller = favoritesScroll;

                        if (favoriteIndex != 0) {

                            double scrollSize = getResources().getDimension(R.dimen.favorite_button_in_payview_width);
                            // The offset skips favoriteIndex minus 1 buttons with their gaps, then
                            // 90% of one width. Width 100 px and an 8 dp gap at density 2 (16 px)
                            // at index 3 give 116 × 2 + 90 = 322.
                            int clck = (int) ((scrollSize + dpToPx(favoriteMarginDp)) * (favoriteIndex - 1) + (scrollSize * 0.9));
                            scroller.postDelayed(new HorizontalScrollRunnable(BasePaymentActivity.this, scroller, clck), 10);
                        }

                    }
                }
                matched = true;
            }
        }
        if (!matched && favoritesGroup.getCheckedRadioButtonId() != -1) {
            // uncheck radio button.
            matchedFavorite = false;
            favoritesGroup.clearCheck();
        }

    }


    /**
     * False for empty text or a lone "+" after spaces are removed; "+46" counts as input.
     */
    final boolean hasPhoneInput() {
        String s;
        try {
            s = phoneField.getText().toString().replace(" ", "").trim();
        } catch (Exception ex) {
            return false;
        }
        return !(s == null || s.length() == 0 || s.equals("+") || s.length() <= 0);
    }

    /**
     * False for empty text or a lone "," or "."; "0" counts as input even though isValidAmount
     * rejects it.
     */
    final boolean hasAmountInput() {
        String s = amountField.getText().toString().trim();
        return !(s == null || s.length() == 0 || s.equals(",") || s.equals(".") || s.length() <= 0);

    }

    /**
     * The pay button's look and the numpad link both follow whether amount and payee hold input.
     * The click itself is handled elsewhere whatever the look.
     */
    final void updatePayButton() {
        if (payButton != null) {
            if (hasAmountInput() && hasPhoneInput()) {
                payButton.setBackgroundResource(R.drawable.new_button_state);

                NumpadController.setLinkActive(true);
            } else {
                payButton.setBackgroundResource(R.drawable.new_activation_btn_inactive);

                NumpadController.setLinkActive(false);
            }
        }
    }

    protected abstract PaymentFormData getPaymentState();

    /**
     * Opens a list dialog titled with the contact name over the stored numbers. A cancel goes to
     * DialogCancelListener, and a pick goes to PhoneNumberItemClickListener.
     */
    private void showContactPicker() {
        if (contactPhones != null) {
            PaymentPhoneNumberAdapter adapter = new PaymentPhoneNumberAdapter(BasePaymentActivity.this, BasePaymentActivity.this, contactPhones);
            DialogCancelListener cancelListener = new DialogCancelListener(BasePaymentActivity.this);
            showListDialog(this, contactName, new PhoneNumberItemClickListener(BasePaymentActivity.this), adapter, cancelListener);
        }
    }

    /**
     * A null number becomes an empty string before formatting, and the caret moves to the end of
     * the new text.
     */
    void setPhoneText(String number) {
        if (number == null)
            number = "";
        String fixed = NumpadController.formatPhoneNumber(number);
        phoneField.setText(fixed);
        phoneField.setSelection(phoneField.getText().toString().length());
    }

    /**
     * Returns -1 for a valid payee and 6 when the normalized number equals the own accountId. A
     * failed validation returns 7 unless the number starts with 123 or 90. A "123" number that is
     * not 10 characters long, or a "90" number that is not 7, returns 10. Otherwise the
     * exception's code is returned when it is within the title range, else 10.
     */
    final int validatePhone() {
        int setup = 7;
        // phone number without surrounding whitespace and spaces
        String filtered = this.phoneField.getText().toString().trim().replace(" ", "");
        if (phoneFormatter.normalize(filtered, false).equals(MobilePaymentsApp.getInstance().accountId)) {
            setup = 6;
        } else {
            try {
                phoneValidator.validate(filtered);
                setup = -1;
            } catch (ValidationException ex) {
                if (filtered.startsWith("123") || filtered.startsWith("90")) {
                    if (filtered.startsWith("123") && filtered.length() != 10
                            || (filtered.startsWith("90") && filtered.length() != 7)) {
                        setup = 10;
                    } else {
                        if (ex.error.code >= 0 && ex.error.code < ErrorDialog.getTitleCount()) {
                            setup = ex.error.code;
                        } else {
                            setup = 10;
                        }

                    }

                }
            }
        }
        return setup;
    }

}
