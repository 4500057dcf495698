/*
 * Settings screen with a navigation bar, a language selector, a version line and a side menu.
 * Language choices are committed through applyLanguageChange on pause and on back, and on back a
 * changed language restarts the main screen. onResume resets or hides the side menu, based on the
 * launch intent's menu extra and the time since the screen was created or got a new intent.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.utils.ServerConfig;

public class SettingsActivity extends BaseActivity
{

	LanguageSelector headerBar;

	NavigationBar navBar;

	MainMenu sideMenu;

	private String language;

	Intent launchIntent = null;

	long resumeTime = 0;

	/**
	 * Sets the localized titles; the version line is filled only if the layout has it, with
	 * ServerConfig.getVersion put into the version format string.
	 */
	final void updateTexts()
	{

		navBar.setTitle(getString(R.string.new_setting_navigation));
		
		TextView idlanguageHeading = (TextView) findViewById(R.id.languageHeading);
		idlanguageHeading.setText(getString(R.string.new_setting_lang));

		TextView txtVersion = (TextView) findViewById(R.id.txtVersion);

		if (txtVersion != null)
			txtVersion.setText(String.format(getString(R.string.new_setting_version), 
					ServerConfig.getVersion()));

	}

	/**
	 * Commits a pending language choice. When it changed, this screen finishes and the main
	 * activity starts with clear-top, single-top and no animation, its menu extra set to false,
	 * and the method returns true.
	 */
	final boolean clearState()
	{

		boolean languageChanged = this.headerBar.applyLanguageChange();

		boolean goBack = false;

		if (languageChanged)
		{
			finish();

			Context context = MobilePaymentsApp.getAppContext();
			Intent mainActivity = new Intent(context,
					MobilePaymentsActivity.class);
			mainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			
			mainActivity.putExtra("EXTRA_LAUNCHED_FROM_MENU", false);
			
			goBack = true;
			startActivity(mainActivity);
		}

		return goBack;
	}

	@Override
	public void onBackPressed()
	{
		// Back goes to the default handling only when clearState reports a language change;
		// otherwise the press does nothing further.
		boolean up = clearState();
		if (up)
			super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		
		updateScreenSize(this);
		
		launchIntent = getIntent();
		
		navBar = new NavigationBar(this, true, false, false, false);
		navBar.setRefreshListener(new SettingsPrimaryClickListener(this));
		
		headerBar = new LanguageSelector(this, null, new SettingsSecondaryClickListener(this));
		
		this.headerBar.lang1Layout.setBackgroundResource(R.color.global_background);
		this.headerBar.lang2Layout.setBackgroundResource(R.drawable.new_topline_element);
		
		updateTexts ();
		
		language = ((MobilePaymentsApp) this.getApplication()).locale;
		
		shrinkMargins (R.id.languageHeading);

		sideMenu = new MainMenu(this, R.id.settings_root_view, R.id.idFog, null);
		sideMenu.highlightItem(5);
		
		// A missing intent, missing extras or a false extra all count as not launched from the
		// menu, so the menu starts hidden.
		if (launchIntent != null && launchIntent.getExtras() != null && 
				launchIntent.getExtras().getBoolean("EXTRA_LAUNCHED_FROM_MENU", false))
		{
			// Launched from menu
		}
		else
		{
			sideMenu.hideAll();
		}
		
		// Start of the 3500 ms window that onResume checks; onNewIntent restarts it.
		resumeTime = System.currentTimeMillis();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown.
		return false;
	}
	
	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        
        resumeTime = System.currentTimeMillis();
        launchIntent = intent;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return true;
	}
	
	@Override
    protected void onPause()
    {
    	// The result is ignored, so a change is committed here without the restart that back
    	// triggers.
    	this.headerBar.applyLanguageChange();
 	    
 	    super.onPause();
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		this.sideMenu.updateItemMargins();
		
		if (this.launchIntent != null)
		{
			// A menu launch resumed within 3500 ms, e.g. 2000 ms after creation, resets the menu;
			// at 4000 ms it falls through to hideAll, as does a null intent.
			if (this.launchIntent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false))
			{
				long now = System.currentTimeMillis();
				if (now - resumeTime <= 3500)
				{
					this.sideMenu.reset();
					return;
				}
				
			}
			else
			{
				this.sideMenu.hideAll();
				return;
			}
		}
		
		this.sideMenu.hideAll();
	}

	public void onShowMenu(View view)
	{
		if (this.sideMenu.isOpen())
			this.sideMenu.close();
		else
			this.sideMenu.open();
	}
}
