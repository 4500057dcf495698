/*
 * Shows a help screen with one question row that expands its answer, plus a navigation bar and the
 * slide menu. onStart rebuilds the layout, listeners and MainMenu, and onResume, which Android
 * runs after onStart, decides from the launch extra and creation time whether to hide the menu.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import se.welroria.swish.R;

public class FavoritesHelpActivity extends BaseActivity{
	
	MainMenu contentFog;
	
	static int selectedIndex = -1;
	
	static final int [] helpViewIds = {R.id.FCH_Q0,R.id.FCH_A0};
	long createdAt = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createdAt = System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		registerReceivers();
		Intent i = this.getIntent();
		if (i != null)
		{
			if (i.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false))
			{
				contentFog.hideAll();
				return;
			}
			// Within 3500 ms of onCreate the menu is left as it is. For example, a resume 1200 ms
			// after creation returns here, while one at 5000 ms falls through to hideAll.
			if (System.currentTimeMillis() - createdAt <= 3500)
				return;
		}
		contentFog.hideAll();
	}
	
	public void onShowMenu(View view)
	{
		if( contentFog.isOpen())
			contentFog.close();
		else
			contentFog.open();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		setContentView(R.layout.favorites_help);
		
		//accordion click listeners
		for( int i = 0; i < helpViewIds.length; i+=2)
		{
			RelativeLayout question = (RelativeLayout) this.findViewById(helpViewIds[i]);
			HelpExpandListener listener = new HelpExpandListener(this);
			listener.index = i;
			final View answer = this.findViewById(helpViewIds[i + 1]);
			answer.getViewTreeObserver().addOnGlobalLayoutListener(new HelpHeightListener(listener, answer));
			question.setOnClickListener(listener);
		}
		
		//navigation bar
		NavigationBar navigationBar = new NavigationBar(this, true, false, false,false);
		String title = getString(R.string.new_context_navigation);
		navigationBar.setTitle(title);
		
		//Content Fog - Slide menu
		contentFog = new MainMenu(this, R.id.idContentEventsHelp, R.id.idFogEventsHelp, null);
		contentFog.highlightItem(4);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

}
