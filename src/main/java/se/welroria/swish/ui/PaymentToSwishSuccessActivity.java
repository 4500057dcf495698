/*
 * Shows the receipt for a finished payment. onCreate reads the payee, amount, message, reference,
 * order id and timestamp from the launching intent's extras into fields, inflates the layout,
 * tightens spacing on screens under 600 dp high and fills the views. The payee number type and the
 * merchant flag decide which header, name lines, number, order block and share action appear. A
 * check-mark fade-in ends onCreate, and the static helpers drive touch-triggered particle bursts
 * and a height animation, using burst timestamps kept on the instance. Key presses are swallowed,
 * and a new intent rebuilds the screen through recreate.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.initializers.AccelerationInitiazer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.commerce.classes.PaymentRequestLauncher;
import se.welroria.swish.dialog.Payment;
import se.welroria.swish.dialog.PaymentText;
import se.welroria.swish.utils.payee.NumberType;
import se.welroria.swish.utils.payee.NumberTypeRouter;
import se.welroria.swish.utils.payee.SwishNumberFormatter;

// Confirmation screen shown after a completed payment.
public class PaymentToSwishSuccessActivity extends BaseActivity{

	ParticleSystem particles;
	/**
	 * Time of the last touch burst and of the last burst that opened a new 1200 ms window;
	 * emitParticlesAt compares the two to throttle touches. Both start at 0, so the first touch
	 * always bursts.
	 */
	long lastParticleTime = 0;
	long lastBurstTime = 0;

    private String recipientName;
    private String phone;
    
	private String orderId;
	
	private String commerceType;
	private boolean isMerchant;
	
	private String amount;
	private String message;
	private String reference;
	
	private String payeeLegalName;
	
	private String displayName;
	
    private String timestampText;
    
    /**
     * Shared by all instances; onCreate switches its time zone to UTC only for parsing, then back
     * to the device default.
     */
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    
    /**
     * Detected from the phone extra by NumberTypeRouter; it picks the charity header, the name
     * layout and whether the SMS button gets a listener.
     */
    private NumberType paymentType;
    
    // Sets up the particle emitter on the confirmation header and the touch listener that emits more
    static void startParticles(PaymentToSwishSuccessActivity activity)
    {
    	View topBox = activity.findViewById(R.id.idPaymentConfTop);
    	View touchEmitter = activity.findViewById(R.id.particles_touch_emitter);
    	// Builds the ambient system and sets its speed, rotation, scale, acceleration and fade;
    	// nothing is emitted in this method.
    	ParticleSystem system = new ParticleSystem(activity, 100, 4000L, (byte) 0);
    	system.mInitializers.add(new AccelerationInitiazer(-1e-07F, -1e-07F, 0, 0));
    	system.setParentViewGroup((ViewGroup) activity.findViewById(R.id.idPaymentConfTop));
    	system.setSpeedByComponentsRange(-0.05F, 0.05F, -0.03F, -0.09F).setInitialRotationRange()
    			.setScaleRange(0.1F, 0.8F).setAcceleration(-1e-07F, -1e-05F, 0).setFadeOut();
    	ViewTreeObserver observer = ((RelativeLayout) activity.findViewById(R.id.emit_root_view))
    			.getViewTreeObserver();
    	// Emission is left to the layout listener on emit_root_view, which gets the system and the
    	// header box; with a null observer no ambient particles start, but the touch listener
    	// below is still set.
    	if (observer != null)
    	{
    		observer.addOnGlobalLayoutListener(new SingleShotLayoutListener(activity, system, topBox));
    	}
    	// Touches on the header go through PaymentConfTouchListener together with the touch
    	// emitter view.
    	topBox.setOnTouchListener(new PaymentConfTouchListener(activity, touchEmitter));
    }
    
    // Emits a particle burst from the touched point, throttled by the last burst times
    static void emitParticlesAt(PaymentToSwishSuccessActivity activity, View view, int x, int y)
    {
    	long now = System.currentTimeMillis();
    	// Allows at most two bursts per 1200 ms window: one that opens the window and one
    	// follow-up at least 350 ms later. Trace: touches at 0, 400, 800 and 1300 ms burst, burst,
    	// are dropped, and burst again as a new window opens.
    	if (now - activity.lastParticleTime > 350L || now - activity.lastBurstTime > 1200L)
    	{
    		if (now - activity.lastBurstTime > 1200L)
    		{
    			activity.lastBurstTime = now;
    			activity.lastParticleTime = now;
    		}
    		else
    		{
    			// After a follow-up the two timestamps differ, which blocks every further touch
    			// until the 1200 ms window runs out.
    			if (activity.lastBurstTime != activity.lastParticleTime)
    			{
    				return;
    			}
    			activity.lastParticleTime = now;
    		}
    		// The emitter view is moved to the touch point before the API 11 path emits from it.
    		moveView(view, x, y);
    		// A new system is made for each burst, parented to the same header as the ambient one.
    		ParticleSystem system = new ParticleSystem(activity, 500, 16000L, (byte) 0);
    		system.setParentViewGroup((ViewGroup) activity.findViewById(R.id.idPaymentConfTop));
    		ParticleSystem configured = system.setSpeedByComponentsRange(0.02F, 0.04F, 0.02F, 0.04F)
    				.setInitialRotationRange().setScaleRange(0.5F, 1.0F).setAcceleration(-0.0001F, -0.001F, -180)
    				.setFadeOut();
    		if (android.os.Build.VERSION.SDK_INT >= 11)
    		{
    			configured.oneShot(view, new LinearInterpolator());
    		}
    		else
    		{
    			// Below API 11 the burst is emitted at the raw coordinates, and
    			// ViewAnimatorRunnable is posted 100 ms later on a Handler bound to the calling
    			// thread's looper.
    			configured.emit(x, y);
    			new Handler().postDelayed(new ViewAnimatorRunnable(activity, configured), 100L);
    		}
    	}
    }
    
    // Runs the slide-up animation between the heights of the two views
    static void animateSlideUp(PaymentToSwishSuccessActivity activity, View view, View target)
    {
    	// Heights are read at call time, so both views must already be laid out; before layout
    	// they read 0.
    	int height = view.getHeight();
    	int targetHeight = target.getHeight();
    	Animation animation = new ViewHeightAnimation(activity, height, targetHeight, view, target);
    	// Duration comes from a resource integer; the overshoot interpolator lets the height pass
    	// the target briefly before settling, and the listener is told when it ends.
    	animation.setDuration(activity.getResources()
    			.getInteger(R.integer.payment_info_slideup_duration));
    	animation.setInterpolator(new OvershootInterpolator());
    	animation.setAnimationListener(new ConfirmationAnimationCompleteListener(activity));
    	view.startAnimation(animation);
    }
    
    /**
     * Positions a view at pixel offsets. API 11 and up uses setX and setY; older versions replace
     * the layout params with new wrap-content RelativeLayout params holding the offsets as
     * margins, which needs a RelativeLayout parent and drops any rules on the old params.
     */
    static void moveView (View view, int leftMargin, int topMargin)
    {
    	if (android.os.Build.VERSION.SDK_INT >= 11)
    	{
           view.setX(leftMargin);
           view.setY(topMargin);    		
    	}
    	else
    	{
    		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.leftMargin = leftMargin;
            p.topMargin = topMargin;
            view.setLayoutParams(p);
    	}
    }
    
    @Override
    protected final void navigateToMain(Bundle b)
    {
    	// Merchant payments finish this screen instead of taking the base route to the main
    	// screen; either way the immerse and slide-down transition is applied on API 11 and up.
    	if (this.isMerchant)
    		this.finish();
    	else
    		super.navigateToMain(b);
    	if (android.os.Build.VERSION.SDK_INT >= 11)
    		overridePendingTransition(R.anim.immerse, R.anim.slide_down);
    }
    
    @Override
    protected void onCreate(Bundle b)
    {
        super.onCreate(b);

        if (android.os.Build.VERSION.SDK_INT >= 11)
        {
	        // FLAG_SECURE keeps the receipt out of screenshots and off non-secure displays.
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE); 
        }

 	    // Incremented here and decremented in onDestroy, so this screen adds one to the count for
 	    // as long as it exists.
 	    MobilePaymentsApp.eventCount ++;
 	    
		// Read arguments from intent bundle
		
		NumberTypeRouter router = new NumberTypeRouter();
		
		Bundle extras = getIntent().getExtras();
		// Without extras every payment field keeps its null default, timestampText included, and
		// the merchant flag stays false.
		if (extras != null)
		{
			this.phone = extras.getString("phone");
			
			// The type is detected from the raw phone extra, before any formatting.
			this.paymentType = router.detectType(this.phone);
			
			this.recipientName = PaymentText.format(extras
					.getString("name"));
			
			this.amount = extras.getString("amount");
			
			this.message = PaymentText.format(extras
					.getString("message"));
			
			this.reference = extras.getString("reference");
			
			this.payeeLegalName = PaymentText.format(extras.getString("payeeLegalName"));
			
			this.orderId = extras.getString("orderID");
			
			// The two-argument getString returns the empty default when the key is absent, so trim
			// never runs on null; isMerchant is true only for mcom or ecom in any letter case,
			// e.g. " ECOM " after trimming.
			this.commerceType = extras.getString("commerceType", "").trim();
			
        	this.isMerchant = !TextUtils.isEmpty(commerceType) && 
        			(this.commerceType.equalsIgnoreCase("mcom") || this.commerceType.equalsIgnoreCase("ecom"));
            
            timestampText = "";
            
            this.displayName = PaymentText.format(recipientName);
            
            // Convert the timestamp to a readable format.
            String timestamp = extras.getString("timestamp");
            try {
                // Parse the timestamp as UTC
                timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

                // A null or malformed timestamp makes parse throw, and the catch then shows the
                // raw string, or null, instead.
                Date date = timestampFormat.parse(timestamp);

                timestampFormat.setTimeZone(TimeZone.getDefault());

                StringBuilder sb = new StringBuilder();
                
                // The output formatters are separate instances in the default zone, so a UTC input
                // is shown as device-local date and time.
                SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM yyyy");
                
                sb.append(dateFormat.format(date.getTime()));
                
                // For Swedish a comma comes before the short "at" string, giving date, comma,
                // "at", time; other locales join them without the comma. The code adds no spaces,
                // so any spacing comes from the string resource.
                if (MobilePaymentsApp.getInstance().locale.equalsIgnoreCase("sv"))
                	sb.append("," + this.getResources().getString(R.string.time_at_sign_short));
                else
                	sb.append("" + this.getResources().getString(R.string.time_at_sign_short));
                
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                
                sb.append(timeFormat.format(date.getTime()));
                timestampText = sb.toString();
            }
            catch (Exception ex) {
                timestampText = timestamp;
            }

		}
        

        // Re-applies the app's stored locale before the layout is inflated below.
        MobilePaymentsApp.getInstance().setLocale(MobilePaymentsApp.getInstance().locale);
        
        setContentView(R.layout.payment_succees);
        
        // Called before the screenHeightDp checks below.
        updateScreenSize(this);
        
        shrinkMargins(R.id.txtCommercialName);
        shrinkMargins(R.id.txtLegalName);
        shrinkMargins(R.id.txtSwishNumber);

        // Compact screens (under 600 dp high) keep a third of the message's bottom margin by
        // integer division, e.g. 16 px becomes 5. Both branches do the same for LinearLayout and
        // RelativeLayout params; other param types are left as they are.
        if (screenHeightDp < 600)
   		{
   			
   			View view = findViewById(R.id.txtMessage);
   			
   			if (view != null)
   			{
   				if (view.getLayoutParams() instanceof LinearLayout.LayoutParams)
   				{
   					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
   					
   					int m = params.bottomMargin;
   	   				
   	   				m = m/3;
   	   				
   	   				int l = params.leftMargin;
   	   				
   	   				int r = params.rightMargin;
   	   				
   	   				int t = params.topMargin;
   	   				
   	   				params.setMargins(l, t, r, m);
   	   				
   	   				view.setLayoutParams(params);
   				}
   				else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
   				{
   					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)view.getLayoutParams();
   					
   					int m = params.bottomMargin;
   	   				
   	   				m = m/3;
   	   				
   	   				int l = params.leftMargin;
   	   				
   	   				int r = params.rightMargin;
   	   				
   	   				int t = params.topMargin;
   	   				
   	   				params.setMargins(l, t, r, m);
   	   				
   	   				view.setLayoutParams(params);
   				}
   			}
   		}

        shrinkMargins(R.id.txtLegalNameEvent);
        shrinkMargins(R.id.txtSwishNumberEvent);
        
        shrinkMargins(R.id.id_fix_margin);
        
        shrinkPadding(R.id.txtSuccessHeading);
        shrinkPadding(R.id.txtSuccessCharity);
        
        shrinkMargins(R.id.idLogoPaymentSuccess);
        
        // On compact screens the middle section loses its top and bottom padding, and the logo's
        // margins are shrunk a second time.
        if (screenHeightDp < 600)
   		{
   			View view = findViewById(R.id.idPaymentConfMiddle);
   			
   			if (view != null)
   			{
   				view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
   			}
   			
   			shrinkMargins(R.id.idParentAmountLay);
   			
   			shrinkPadding(R.id.idParentParentLayLay);
   			
   			shrinkMargins(R.id.idLogoPaymentSuccess);
   		}
        
        // Formatted once and reused for the number label and the SMS share listener.
        String formattedNumber = (new SwishNumberFormatter()).format(phone);
        
        View lblSuccessCharity = findViewById(R.id.txtSuccessCharity);
        View lblSuccessHeader = findViewById(R.id.txtSuccessHeading);
        View top_box = findViewById (R.id.idPaymentConfTop);
        top_box.setVisibility(View.VISIBLE);
        // Charity numbers swap in the green-red header and heart check mark, and show the charity
        // heading in place of the usual one.
        if (paymentType == NumberType.SwishCharity )
        {
        	ImageView image = (ImageView)findViewById (R.id.idLogoPaymentSuccess);
        	top_box.setBackgroundResource(R.drawable.new_payment_confirmation_green_red);
        	image.setImageResource(R.drawable.new_payment_confirmation_check_heart);
            lblSuccessCharity.setVisibility(View.VISIBLE);
            lblSuccessHeader.setVisibility(View.GONE);
        }
        else
        {
            lblSuccessCharity.setVisibility(View.GONE);
            lblSuccessHeader.setVisibility(View.VISIBLE);
        }
        
        final TextView lblswish_number = (TextView)findViewById(R.id.txtSwishNumber);
        
        lblswish_number.setText(formattedNumber);
        
        // Merchant payments hide the payee number.
        lblswish_number.setVisibility(isMerchant ? View.GONE : View.VISIBLE);
        
        TextView lblAmountSuccess = (TextView)findViewById(R.id.txtAmountSuccess);
		lblAmountSuccess.setText(NumpadController.formatAmount(amount));

		TextView lblcurrency = (TextView)findViewById(R.id.idCurrencySuccess);
		
		lblcurrency.setText(getString(R.string.Payment_Currency));

        final TextView lbl_payment_conf_msg = (TextView)findViewById(R.id.txtMessage);
		
		// The message line is shown only when the message is non-null and non-empty.
		if (message != null && message.length() > 0)
        {
			lbl_payment_conf_msg.setVisibility(View.VISIBLE);
			lbl_payment_conf_msg.setText(this.message);
        }
        else
        {
        	lbl_payment_conf_msg.setVisibility(View.GONE);
        }
        
        final TextView txtPaymentRef = (TextView)findViewById(R.id.txtPaymentRef);
		
		txtPaymentRef.setText(getString(R.string.new_detail_ref) + " " + 
				Payment.formatCardNumber(reference));
		
		final TextView txtTimestamp = (TextView)findViewById(R.id.txtTimestamp);
		
		txtTimestamp.setText(timestampText);
		
		TextView lblCommercialName = (TextView)findViewById(R.id.txtCommercialName); 
		
		TextView lblLegalName = (TextView)findViewById(R.id.txtLegalName);
		
        // Three name layouts. Phone payees show only the recipient name. Otherwise a non-empty
        // display name sits above the legal name, drawn at 20 sp with the cached "300" font and
        // tagged 300. With no display name the legal name moves to the top line, and the hidden
        // second line is still set to 25 sp, tag 500 and the "500" font.
        if (paymentType == NumberType.Phone)
        {

            lblCommercialName.setText(recipientName);
            
            lblLegalName.setText("");
            
            lblLegalName.setVisibility(View.GONE);
        }
        else if (displayName != null && displayName.length() > 0)
        {
            
            lblCommercialName.setText(displayName);
            
            lblLegalName.setText(payeeLegalName);
            
            lblLegalName.setTag(300);
            
            lblLegalName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            
            // Any failure to fetch or apply the cached font is ignored, leaving the layout's
            // typeface.
            try {
                
            	lblLegalName.setTypeface(((Typeface)BaseActivity.fontCache.get("300")));
		    	
		    } catch (Exception e) {
		        
		    }
        }
        else
        {
            lblCommercialName.setText(payeeLegalName);
            lblLegalName.setText("");
            lblLegalName.setVisibility(View.GONE);
            
            lblLegalName.setTag(500);
         
            lblLegalName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            
            try {
                
            	lblLegalName.setTypeface(((Typeface)BaseActivity.fontCache.get("500")));
		    	
		    } catch (Exception e) {
		        
		    }
        }
        
        // The order block appears only for merchant payments with a non-empty order id; every
        // other case hides it.
        if (!TextUtils.isEmpty(orderId))
        {
        	final View withOrder = findViewById(R.id.idWithOrder);
        	if (!TextUtils.isEmpty(orderId) && this.isMerchant)
        	{
        		withOrder.setVisibility(View.VISIBLE);
        		
        		final TextView lblOrderNumber = (TextView)findViewById(R.id.idOrderNumText);
                
                lblOrderNumber.setText(orderId);
                
                // Android calls global layout listeners after layout passes, when the order text
                // view has its measured size; LayoutReadyListener gets that view and the runnable
                // that works on it.
                ViewTreeObserver observer = lblOrderNumber.getViewTreeObserver();
        		observer.addOnGlobalLayoutListener(new LayoutReadyListener(lblOrderNumber, new OrderIdEllipsisRunnable(this, lblOrderNumber))); 
        	}
        	else
        	{
        		withOrder.setVisibility(View.GONE);
        	}
        }
        else
        {
        	View withOrder = findViewById(R.id.idWithOrder);
        	withOrder.setVisibility(View.GONE);
        }
        
        Button sms = (Button)findViewById(R.id.btnNewPayment);
        sms.setOnClickListener(new PaymentSuccessRestartClickListener(this));
        
        View trans = findViewById(R.id.btnTransHistory);
        trans.setOnClickListener(new PaymentSuccessRecreateClickListener(this));
        
    	// Only phone payees get an SMS share action, built with the formatted number; for other
    	// types this button gets no listener here.
    	if (paymentType == NumberType.Phone)
    	{
    		Button msg = (Button)findViewById(R.id.btnSendSMS);
    		msg.setOnClickListener(new SmsShareClickListener(this, formattedNumber));
    	}

        	View markHolder = findViewById(R.id.successMarkHolder); 

		    	// The check mark fades from transparent to opaque after a resource-defined start
		    	// offset, and ConfirmationAnimationEndListener is told when the fade ends.
		    	Animation fadein_1 = new AlphaAnimation(0,1);
		    	
		    	fadein_1.setDuration(getResources().getInteger(R.integer.checkmark_fadein_duration));
		    	
		    	int start = getResources().getInteger(R.integer.checkmark_fadein_start_offset);
		    	fadein_1.setStartOffset(start);
		    	fadein_1.setAnimationListener(new ConfirmationAnimationEndListener(this));
		    	markHolder.startAnimation(fadein_1);
    }
    
    @Override protected void onDestroy()
	{
 	    // Balances the increment in onCreate.
 	    MobilePaymentsApp.eventCount --;
		
		super.onDestroy();
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true reports every key-down as handled, so the default Activity key-down
		// handling never runs for any key, Back included.
		return true;
	}
    
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        // The recreated screen reads the new payment from getIntent().
        setIntent(intent);
        // recreate destroys this instance and builds a new one, so onDestroy and onCreate run
        // again and eventCount is decremented, then incremented.
        this.recreate();
        
    }
    
    @Override protected void onResume()
	{
		// Clears the launching flag before the base resume runs; registerReceivers is called after
		// it.
		PaymentRequestLauncher.setLaunching(false);
		
        super.onResume();
        
        this.registerReceivers();
		
	}
    
    @Override protected void onStart()
    {
        
        super.onStart();
    }
    
}
