/*
 * Shows a three-page intro pager with a slide-up settings panel, changes pages on horizontal
 * swipes it detects itself, and can swap in a bitmap copy of the intro view. onCreate applies the
 * app locale, inflates the layout, resets the page to 0 and calls clearState, which builds the
 * pager and panel once and then rebinds views, indicators, start buttons and the language menu.
 * setPage keeps the indicator bubbles and the pager in step with the static currentPage, and
 * onTouch turns raw touch positions into setPage calls. Several listener objects are given this
 * activity at construction.
 */
package se.welroria.swish.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.widget.IntroViewPager;
import se.welroria.swish.widget.RotatingImageButton;

public class StartActivity extends BaseActivity implements View.OnTouchListener {
    SlidingUpPanelLayout slidingLayout;
    IntroViewPager viewPager;
    private PagerAdapter pagerAdapter;
    ImageView[] pageBackgrounds;
    ImageView[] pageImages;
    FrameLayout[] pages;
    RelativeLayout introBack;
    RelativeLayout settingsBack;
    ImageView screenshot;    
    
    private BroadcastReceiver receiver = new StartFinishReceiver(this);
    LanguageSelector languageMenu;
    LinearLayout langMenuLayout;
    RotatingImageButton settingsButton;
    
    Button [] startButtons;
    boolean isLocked;
    /**
     * Static, so every instance shares one value; onCreate puts it back to 0 before clearState
     * runs.
     */
    public static int currentPage = 0;
    /**
     * Stays -1 while no screenshot is held; captureScreenshot sets it to the page shown in the
     * bitmap only when the capture succeeds.
     */
    int cachedPage = -1;
    long lastEventTime = 0;
    
    TargetClickListener startClickListener = new StartAboutClickListener(this);
    TargetClickListener collapseListener = new StartPanelToggleClickListener(this);

    /**
     * May run more than once: the null checks on viewPager and slidingLayout keep the adapter and
     * listeners from being attached twice, while the other view lookups and listeners are simply
     * set again.
     */
    final void clearState()
    {
    	if(viewPager == null)
    	{
    		viewPager = (IntroViewPager)findViewById(R.id.view_pager);
        		pagerAdapter = new StartPagerAdapter(this, getSupportFragmentManager());
        		viewPager.setAdapter(pagerAdapter);
        		// add a page change listener to the pager
        		viewPager.addOnPageChangeListener(new StartPagerListener(this));
                viewPager.setOnTouchListener(this);
    	}
    	
   		 // update fragments
   		 if(getSupportFragmentManager().getFragments() != null)
   		 {
       		 // getFragments can return null before any fragment is added, which is why the loop
       		 // sits inside the null check.
       		 for(Fragment fragment : getSupportFragmentManager().getFragments())
       		 {
       			 if(fragment instanceof IntroPageFragment)
       				 ((IntroPageFragment)fragment).populateIntroText((View) null);
       		 }
   		 }
   		 
	    if(slidingLayout == null)
	    {        
	        slidingLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
	        // With touch off and a minimum fling velocity of 0, the panel is expected to move only
	        // under program control, for example through collapseListener.
	        slidingLayout.setTouchEnabled(false);
	        slidingLayout.setMinFlingVelocity(0);
	        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	        slidingLayout.setPanelSlideListener(new StartSlidingPanelListener(this));
	        slidingLayout.setOnClickListener(new StartPrimaryClickListener(this));
	    }
        
        introBack = (RelativeLayout) findViewById(R.id.idIntroBack);
        introBack.setOnTouchListener(this);
        screenshot = (ImageView) findViewById(R.id.main_view_screenshot);
        
        settingsButton = (RotatingImageButton) findViewById(R.id.btnSettings);
        
        // show the logo instead of the title
	    ((TextView)findViewById(R.id.txtTitle)).setVisibility(View.GONE);
	    ((ImageView)findViewById(R.id.imgLogo)).setVisibility(View.VISIBLE);
	    
	    NavigationBar navigationBar = new NavigationBar(this, false, true, true, false);
	    navigationBar.settingsButton.setOnClickListener(this.collapseListener);	    
	    
	    settingsBack = (RelativeLayout) findViewById(R.id.idSettingsBack);
	    settingsBack.setOnClickListener(new StartSecondaryClickListener(this));
	    langMenuLayout = (LinearLayout) findViewById(R.id.idSettingsMenuLang);
	    
        // pages, startButtons, pageImages and pageBackgrounds are all indexed 0 to 2 in the same
        // order; setPage and onInitialLayout rely on these lengths matching.
        pages = new FrameLayout[3];
        pages[0] = (FrameLayout)findViewById(R.id.page_1);
        pages[1] = (FrameLayout)findViewById(R.id.page_2);
        pages[2] = (FrameLayout)findViewById(R.id.page_3);
	    
        startButtons = new Button[3];
        startButtons[0] = (Button)findViewById(R.id.btnStart);
        startButtons[1] = (Button)findViewById(R.id.btnStart2);
        startButtons[2] = (Button)findViewById(R.id.btnStart3);
        
        for(int i=0;i< startButtons.length;i++)
        {
        	startButtons[i].setText(getString(R.string.new_intro_button));
        	startButtons[i].setOnClickListener(startClickListener);
        }        
        
        pageImages = new ImageView[3];
        pageImages[0] = (ImageView) findViewById(R.id.imageBack1);
        pageImages[1] = (ImageView) findViewById(R.id.imageBack2);
        pageImages[2] = (ImageView) findViewById(R.id.imageBack3);
        
        pageBackgrounds = new ImageView[3];
        pageBackgrounds[0] = (ImageView) findViewById(R.id.imageBackBg1);
        pageBackgrounds[1] = (ImageView) findViewById(R.id.imageBackBg2);
        pageBackgrounds[2] = (ImageView) findViewById(R.id.imageBackBg3);
        
        // When currentPage already equals the argument, setPage changes nothing, so the indicators
        // keep whatever backgrounds the layout gives them.
        setPage(currentPage);
        
        if(languageMenu == null){
        	languageMenu = new LanguageSelector(this, langMenuLayout, new StartCloseClickListener(this));
	    }
        
        introBack.setVisibility(View.VISIBLE);
	    screenshot.setVisibility(View.GONE);
	    // The Handler is created here on the main thread and passed to the layout listener
	    // together with the activity.
	    ViewTreeObserver vto = introBack.getViewTreeObserver(); 
	    vto.addOnGlobalLayoutListener(
	    	new StartLayoutListener(this, new Handler())); 
    }

	/**
	 * Clamps the index to 0..2, so setPage(3) acts as setPage(2). The new bubble is highlighted
	 * before the old one is dimmed, and currentPage is overwritten only afterwards, because the
	 * old index is read from it. An unchanged index returns without touching the views or the
	 * pager.
	 */
	private void setPage(int i) {
		if(i > 2)
			i = 2;
		if(i < 0) // just in case
			i = 0;
		
        if(i != currentPage)
        {
        	pages[i].setBackgroundResource(R.drawable.new_intro_active_indicator); // highlight selected indicator bubble
       		pages[currentPage].setBackgroundResource(R.drawable.new_intro_inactive_indicator); // un-highlight selected bubble
        	currentPage = i;
        	viewPager.setCurrentItem(currentPage, true);
        }
	}
	
	// one-off setup after the first layout of the intro: only the current page's image, button and
	// background are shown, fully opaque
	final void onInitialLayout()
	{
		for(int i = 0; i < pageImages.length; i++)
		{
			final int visibility = i == currentPage ? View.VISIBLE : View.GONE;
			pageImages[i].setVisibility(visibility);
			pageBackgrounds[i].setVisibility(visibility);
			startButtons[i].setVisibility(visibility);
			pageImages[i].setAlpha(1.0f);
			pageBackgrounds[i].setAlpha(1.0f);
			startButtons[i].setAlpha(1.0f);
		}
	}

	final boolean isPanelExpanded()
	{
		return slidingLayout != null && slidingLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED;
	}

	// copy the intro view into the screenshot image; show it instead of the intro view while the panel is expanded
	void captureScreenshot()
	{
		cachedPage = -1;
		// The drawing-cache bitmap is copied with createBitmap before destroyDrawingCache releases
		// the cache, so the image view gets its own bitmap.
		introBack.buildDrawingCache();
		Bitmap snapshot = introBack.getDrawingCache();
		if(snapshot != null)
			snapshot = Bitmap.createBitmap(snapshot);
		introBack.destroyDrawingCache();
		if(snapshot != null)
		{
			screenshot.setImageBitmap(snapshot);
			cachedPage = currentPage;
			// When the panel is not expanded, the bitmap is loaded but the screenshot view keeps
			// its current visibility.
			if(isPanelExpanded())
			{
				screenshot.setVisibility(View.VISIBLE);
				introBack.setVisibility(View.INVISIBLE);
			}
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        MobilePaymentsApp.getInstance().setLocale(MobilePaymentsApp.getInstance().locale);
        setContentView(R.layout.intro);	               
        currentPage = 0;
    	clearState();
        
        // The receiver registered here for the activation success action is unregistered in
        // onDestroy; the two calls must stay paired.
        IntentFilter filter = new IntentFilter();
        filter.addAction(MobilePaymentsApp.activationSuccessAction);
        registerReceiver(receiver, filter);

    }
    
    @Override
    protected void onDestroy() {
    	cachedPage = -1;
        unregisterReceiver(receiver);
        super.onDestroy();
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back collapses an expanded panel and otherwise closes the activity; every key, not only
	    // back, is reported as handled by returning true.
	    if ((keyCode == KeyEvent.KEYCODE_BACK)) {
	    	if(isPanelExpanded()){
	    		this.collapseListener.onClick(null);
	    	}	
	    	else{
	    		finish();
	    	}
	    }
	    return true;
	}
    
    @Override
    protected void onStart() {
        super.onStart();
    }

	/**
	 * Raw screen coordinates of the last ACTION_DOWN; a touchStartX below -100 marks a gesture
	 * that has already been handled.
	 */
	float touchStartX;
	float touchStartY;
	/**
	 * 0 means not computed yet; the first touch sets it to 70 dp in pixels, e.g. 140 px at a
	 * display density of 2.0.
	 */
	int swipeThreshold = 0;
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// While the panel is expanded, any touch only collapses it and is consumed.
		if(isPanelExpanded()) 
		{
			this.collapseListener.onClick(null); // collapse the panel
			return true; // no further processing
		}
		if(this.isLocked)
			return true; // don't allow further processing when locked
    	
    	if(this.swipeThreshold == 0) // init on first use
    		this.swipeThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
    	
        if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
        	touchStartX = event.getRawX();
        	touchStartY = event.getRawY();
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE)
        {
        	// After a handled gesture, the next move event starts a new gesture from the current
        	// point.
        	if(touchStartX < -100) // in case of re-use, reset and eat up extra move events
        	{
        		touchStartX = event.getRawX();
            	touchStartY = event.getRawY();
        	}
        }
        else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
        {
        	// An up or cancel that arrives after a handled gesture is passed on as not consumed.
        	if(touchStartX < -100) // in case of re-use, eat up extra move events
        		return false; // NOT consumed, await new down action
        	
        	float moveX = event.getRawX();
            float moveY = event.getRawY();
	        
	        // Left swipe: with a 140 px threshold, a start at x=600 and an end at x=400 give -200
	        // < -140, so the next page is shown if the vertical drift stays under 140. On page 2
	        // the call does nothing.
	        if(moveX - this.touchStartX < 0 - this.swipeThreshold)
	        {   
	        	if(Math.abs(moveY - this.touchStartY) < this.swipeThreshold) // not a vertical swipe
		        {
		        	touchStartX = -111;
	    			if(currentPage == 2)
	    				setPage(2);
	    			else
	    				setPage(currentPage + 1);
		        }
	    		// Both coordinates are reset whether or not the page changed, so a mostly vertical
	    		// drag also ends the gesture.
	    		touchStartX = -1000;
	    		touchStartY = -1000;
	        }
	        else if(moveX - this.touchStartX > this.swipeThreshold)
	        {
	        	if(Math.abs(moveY - this.touchStartY) < this.swipeThreshold) // not a vertical swipe
		        {
	        		touchStartX = -1000;
		        	if(currentPage > 0)
		        		setPage(currentPage - 1);
		        }
	        	touchStartX = -1000;
	    		touchStartY = -1000;
	        }
	        else
	        {
	        	// A horizontal movement within the threshold in either direction changes no page
	        	// but still ends the gesture.
	        	touchStartX = -1000;
	    		touchStartY = -1000;
	        }
        }
        // else just gobble it up
        return true;
	}
}
