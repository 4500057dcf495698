/*
 * Builds the favorites screen once in onCreate, then rebuilds its data on every onResume: the
 * stored favorites are parsed into a FavoritesList, copied into favoriteItems and handed with the
 * recycler view to a new FavoritesAdapter. The static current field lets helper classes reach the
 * visible screen through resetSession and clearState, which do nothing when no screen is current.
 * startTime is set by onCreate and onNewIntent and decides whether the side menu is reset or
 * hidden on resume.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.widget.ControlledFlingRecyclerView;

/**
 * Lists the stored favorites. A row swiped open offers delete, edit and pay; a long press drags it
 * to a new place. favoriteItems is a copy of the store's list, kept in the same order.
 */
public class FavoritesActivity extends BaseActivity {

	// The screen shown now; the static calls of FavoriteDeleteListener act on it
	static FavoritesActivity current = null;

	MainMenu sideMenu;
	NavigationBar navigationBar;

	/**
	 * Raw list handed to the adapter; its order follows favoritesStore.favorites at the time of
	 * loading.
	 */
	List favoriteItems;
	FavoritesList favoritesStore;
	FavoritesAdapter adapter;
	ControlledFlingRecyclerView recyclerView;
	private TextView emptyView;
	private Button addButton;

	/**
	 * Time of the last onCreate or onNewIntent, in milliseconds since the epoch.
	 */
	long startTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startTime = System.currentTimeMillis();

		setContentView(R.layout.favorites);

		navigationBar = new NavigationBar(this, true, false, false, true);
		navigationBar.setTitle(getString(R.string.favorites_navigation));
		navigationBar.setHelpListener(new FavoritesHelpClickListener(this));

		// Also updates the screen width that the adapter's button size depends on
		sideMenu = new MainMenu(this, R.id.idFavoritesContent, R.id.idFavoritesFog, null);
		sideMenu.highlightItem(2);

		addButton = (Button) findViewById(R.id.btnAddFavorite);
		addButton.setOnClickListener(new FavoritesAddClickListener(this));

		emptyView = (TextView) findViewById(R.id.txtNoFavorites);
		// The empty text lies over the list and keeps touches from reaching it
		emptyView.setOnTouchListener(new ConsumeTouchListener(this));

		recyclerView = (ControlledFlingRecyclerView) findViewById(R.id.favorites_recycler_view);
		// The touch callback is attached once here, while a new adapter replaces the old one on
		// every resume.
		new ItemTouchHelper(new FavoritesTouchCallback(this)).attachToRecyclerView(recyclerView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before loading, because resetSession and clearState in loadFavorites act only on
		// current and would skip this screen if it were null.
		current = this;
		// Reloaded on every resume, so edits made on the add/edit screen show up
		loadFavorites();
		registerReceivers();

		Intent i = getIntent();
		// A launch from the menu within 3500 ms of creation or of a new intent resets the menu;
		// later resumes, such as returning from another screen, hide it.
		if (i != null && i.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false)
				&& System.currentTimeMillis() - startTime <= 3500)
			sideMenu.reset();
		else
			sideMenu.hideAll();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		startTime = System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still points here, so a newer screen that set itself in its own
		// onResume stays current.
		if (current == this)
			current = null;
		super.onDestroy();
	}

	public void onShowMenu(View view) {
		if (sideMenu.isOpen())
			sideMenu.close();
		else
			sideMenu.open();
	}

	private void loadFavorites() {
		String[] stored = MobilePaymentsApp.getInstance().loadStoredFavorite();
		// With nothing stored, a JSON object holding an empty favorites array is parsed instead,
		// which gives an empty list.
		favoritesStore = new FavoritesList(stored != null ? stored : new String[] {"{\"favorites\":[]}"});
		favoriteItems = new ArrayList(favoritesStore.favorites);
		adapter = new FavoritesAdapter(this, favoriteItems, favoritesStore, recyclerView, BaseActivity.screenWidthDp);
		recyclerView.setAdapter(adapter);
		// An empty list shows the empty text, which also blocks touches to the list beneath it.
		resetSession(favoriteItems.isEmpty());
		clearState();
	}

	/**
	 * Shows the empty-list text when showEmpty is set and hides it otherwise.
	 */
	static void resetSession(boolean showEmpty) {
		if (current != null)
			current.emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Closes every open row, turns list scrolling back on and offers the add button only below
	 * the maximum number of favorites.
	 */
	static void clearState() {
		FavoritesActivity activity = current;
		if (activity == null)
			return;
		// Needs adapter and favoritesStore, which loadFavorites sets before it calls this method.
		activity.adapter.selectionHelper.reset();
		activity.recyclerView.getLayoutManager().scrollingEnabled = true;
		// For example, if maxFavorites were 10, a count of 9 keeps the button visible and a count
		// of 10 hides it.
		activity.addButton.setVisibility(activity.favoritesStore.getCount() < activity.favoritesStore.maxFavorites ? View.VISIBLE : View.GONE);
	}
}
