/*
 * Shows a payment help screen of six expandable question rows, with a navigation bar and slide
 * menu. The static isVisible is true from onCreate or onResume until onStop or onDestroy. onStart
 * rebuilds the layout, listeners and MainMenu on every start, so onResume, which follows it, finds
 * contentFog set. onResume hides the menu for menu launches, for a null intent, or once 3500 ms
 * have passed since creation.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import se.welroria.swish.R;

public class PaymentHelpActivity extends BaseActivity {
	public static boolean isVisible = false;
	@Override
	public void onBackPressed() {
		// Back reaches the default handling only when there is no menu yet or toggle() returns
		// true.
		if( contentFog == null || contentFog.toggle())
		{
			super.onBackPressed();
		}
	}
		
	MainMenu contentFog;
	
	static int selectedIndex = -1;
	
	/**
	 * Even positions are question rows; each odd position is the answer shown under the question
	 * just before it.
	 */
	static final int [] helpViewIds = {R.id.PCH_Q0,R.id.PCH_A0,R.id.PCH_Q1,R.id.PCH_A1,R.id.PCH_Q2,R.id.PCH_A2,R.id.PCH_Q3,R.id.PCH_A3,R.id.PCH_Q4,R.id.PCH_A4,R.id.PCH_Q5,R.id.PCH_A5};
	long createdAt = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isVisible = true;
		createdAt = System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isVisible = false;
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		isVisible = true;
		registerReceivers();
		Intent i = this.getIntent();
		if (i != null)
		{
			if (i.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false))
			{
				contentFog.hideAll();
				return;
			}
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
	
	protected void onStart() {
		super.onStart();
		setContentView(R.layout.payment_help);
		
		//accordion click listeners
		for( int i = 0; i < helpViewIds.length; i+=2)
		{
			RelativeLayout question = (RelativeLayout) this.findViewById(helpViewIds[i]);
			HelpToggleListener listener = new HelpToggleListener(this);
			// index is the even position of the question, running 0, 2 and so on up to 10 for the
			// twelve ids.
			listener.index = i;
			final View answer = this.findViewById(helpViewIds[i + 1]);
			answer.getViewTreeObserver().addOnGlobalLayoutListener(new MeasureSectionListener(listener, answer));
			question.setOnClickListener(listener);
		}

		//navigation bar
		NavigationBar navigationBar = new NavigationBar(this, true, false, false,false);
		String title = getString(R.string.new_context_navigation);
		navigationBar.setTitle(title);

		//content fog
		contentFog = new MainMenu(this, R.id.idPaymentHelpContent, R.id.idFogPaymentHelp, new PaymentHelpClickListener(this));
		contentFog.highlightItem(4);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		isVisible = false;
	}
}
