/*
 * Shows a help page of question and answer pairs with a side menu. The layout, the click listeners
 * and the menu are all built in onStart rather than onCreate, so each start inflates the layout
 * again and creates them anew. onResume depends on sideMenu having been created there.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import se.welroria.swish.R;

public class TransactionsHelpActivity extends BaseActivity {
	/**
	 * Question and answer ids alternate: even indexes are questions and the next odd index is
	 * their answer, so a new pair must add both ids in that order.
	 */
	static final int[] helpViewIds = {R.id.TCH_Q0, R.id.TCH_A0, R.id.TCH_Q1, R.id.TCH_A1,
			R.id.TCH_Q2, R.id.TCH_A2, R.id.TCH_Q3, R.id.TCH_A3};
	static int lastIndex = -1;

	MainMenu sideMenu;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createdTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
        super.onResume();
		registerReceivers();

		// Unless launched from the menu, a resume within 3500 ms of onCreate returns without
		// hiding the menu. For example, a resume 1000 ms after creation leaves it as is, while one
		// at 5000 ms hides it.
		Intent tempIntent = getIntent();
		if (tempIntent != null) {
			boolean tempFlag = tempIntent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false);
			if (tempFlag) {
				sideMenu.hideAll();
			} else if (System.currentTimeMillis() - createdTime <= 3500) {
				return;
			} else {
				sideMenu.hideAll();
			}
		} else {
			sideMenu.hideAll();
		}
	}

	public void onShowMenu(View v) {
		if (sideMenu.isOpen()) {
			sideMenu.close();
		} else {
			sideMenu.open();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		setContentView(R.layout.transactions_help);

		// the ids come in question/answer pairs
		for (int counter = 0; counter < helpViewIds.length; counter += 2) {
			RelativeLayout question = (RelativeLayout) findViewById(helpViewIds[counter]);

			// Each question's listener records its question's index (0, 2, 4 or 6) as
			// expandedIndex. Its answer view gets a HeightCaptureLayoutListener tied to that
			// listener.
			HelpSectionToggleListener listener = new HelpSectionToggleListener(this);
			listener.expandedIndex = counter;
			View section = listener.activity.findViewById(helpViewIds[counter + 1]);
			section.getViewTreeObserver().addOnGlobalLayoutListener(new HeightCaptureLayoutListener(listener, section));
			question.setOnClickListener(listener);
		}

		NavigationBar tempBar = new NavigationBar(this, true, false, false, false);
		tempBar.setTitle(getString(R.string.new_context_navigation));

		sideMenu = new MainMenu(this, R.id.idContentEventsHelp, R.id.idFogEventsHelp, null);
		sideMenu.highlightItem(4);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	long createdTime = 0;
}
