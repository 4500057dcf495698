/*
 * Shows the payment history list, filtered by a direction index (any, income or outgoing) and
 * optionally by one counterpart account. selectFilter is the central path: onCreate, onNewIntent
 * and onStart force it by first setting selectedFilter to -1. It reads a cached list from the
 * PaymentLimits singleton, drops duplicates, fills TransactionsAdapter and sets the filter label,
 * or starts a load when nothing is cached. Whether pull-to-refresh is offered depends on
 * pullEnabled and refreshing, applied through updatePullMode. The back key runs clearState, which
 * finishes this screen, restarts it without the account filter, or leaves to the main screen.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.Direction;
import se.welroria.swish.dialog.Payment;
import se.welroria.swish.dialog.PaymentLimits;
import se.welroria.swish.dialog.PaymentRequest;
import se.welroria.swish.utils.payee.SwishNumberFormatter;
import se.welroria.swish.widget.ControlledFlingRecyclerView;

public class TransactionsActivity extends BaseActivity {

	private final String logTag = "TransactionsActivity";

	/**
	 * Direction indexes: modeNone (-1) means no mode was chosen and is also the value selectFilter
	 * treats as "nothing selected"; 0, 1 and 2 are the any, income and outgoing segments, which
	 * updateSegmentStyles matches against the segment views' tags.
	 */
	private static final int modeNone = -1;
	private static final int modeAny = 0;
	private static final int modeIncome = 1;
	private static final int modeOutgoing = 2;

	MainMenu sideMenu;
	NavigationBar navigationBar;

	int selectedFilter = modeNone;
	private LinearLayout segmentLayout;
	private LinearLayout filterLayout;
	private TextView filterLabel;
	/**
	 * Direction code sent as transMode when clearState restarts this activity without the account
	 * filter; ANY's code is used when it is null. It is static and is cleared after that use and
	 * in onDestroy.
	 */
	static String pendingTransMode = null;
	String formattedFilter = "";

	private TextView emptyView;
	public PullToRefreshScrollView refreshLayout;
	ControlledFlingRecyclerView recyclerView;

	TransactionsAdapter adapter = null;
	/**
	 * selectFilter sets pullEnabled from whether the first item is fully visible; updatePullMode
	 * offers pulling only while this is true and refreshing is false.
	 */
	boolean pullEnabled = true;
	boolean refreshing = false;

	static long timeoutMillis = 10000L;
	static long lastFilterTime = 0L;

	FavoritesList phoneNumbers;

	protected String filterAccount;
	/**
	 * Set only in onCreate, when an account filter is present at creation. A filter adopted later
	 * in onNewIntent leaves it false, which makes clearState restart this activity instead of
	 * finishing it.
	 */
	boolean filterActive;
	private String filterTitle;
	private String filterSubtitle;

	protected SwishNumberFormatter phoneFormatter;
	private String ownerPhone;

	/**
	 * Any Direction outside the three listed gives modeNone.
	 */
	private static int modeToIndex(Direction tempPayMode) {
		switch (tempPayMode) {
			case INCOME:
				return modeIncome;
			case OUTGOING:
				return modeOutgoing;
			case ANY:
				return modeAny;
			default:
				return modeNone;
		}
	}

	/**
	 * Inverse of modeToIndex, except that modeNone also maps to ANY; any other index gives null.
	 */
	static Direction indexToMode(int transactionsType) {
		switch (transactionsType) {
			case(modeIncome):
				return Direction.INCOME;
			case(modeOutgoing):
				return Direction.OUTGOING;
			case(modeAny):
			case(modeNone):
				return Direction.ANY;
			default:
				return null;
		}
	}

	/**
	 * Also trims, so the duplicate check in selectFilter treats null, "" and blank as equal and "
	 * abc" as "abc".
	 */
	private static String nullToEmpty(String str) {
		return str != null ? str.trim() : "";
	}

	/** Allows pulling to refresh only while it is enabled and no refresh is running. */
	static void updatePullMode(TransactionsActivity activity) {
		boolean tempEnabled = activity.pullEnabled && !activity.refreshing;
		activity.refreshLayout.setMode(tempEnabled ? PullToRefreshBase.Mode.PULL_FROM_START
				: PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		pullEnabled = true;
		filterActive = false;
		filterTitle = null;
		filterSubtitle = null;

		phoneFormatter = new SwishNumberFormatter();

		startTime = System.currentTimeMillis();

		// FLAG_SECURE keeps the window out of screenshots and off non-secure displays; it is only
		// added on API 11 and later.
		if (Build.VERSION.SDK_INT >= 11) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		}

		// Paired with the decrement in onDestroy.
		++MobilePaymentsApp.eventCount;

		restoreState();

		Bundle extras = getIntent().getExtras();

		// The intent's direction and account are used only when the direction is still modeNone
		// and the account still null at this point.
		if (selectedFilter == modeNone) {
			selectedFilter = readTransMode(getIntent());
		}
		if (filterAccount == null && extras != null) {
			filterAccount = extras.getString("transFilter");
		}
		// An account filter present at creation sets filterActive, so that back later finishes
		// this screen rather than restarting it unfiltered.
		if (filterAccount != null) {
			filterActive = true;
		}

		setContentView(R.layout.transactions);

		recyclerView = (ControlledFlingRecyclerView) findViewById(R.id.transactions_recycler_view);

		adapter = new TransactionsAdapter(this, this);
		recyclerView.setAdapter(adapter);

		// register the scroll listener with the view
		recyclerView.addOnScrollListener(new TransactionsScrollListener(this));

		MobilePaymentsApp.getInstance().logoutRowShown = true;

		if (sideMenu == null) {
			sideMenu = new MainMenu(this, R.id.idBasicEventsContentContainer, R.id.idEventsFog, new TransactionsMenuClickListener(this));
		}
		sideMenu.highlightItem(3);

		navigationBar = new NavigationBar(this, true, false, false, true);

		if (filterAccount == null) {
			navigationBar.setTitle(getResources().getString(R.string.new_events_navigation));
		} else {
			navigationBar.setTitle(getResources().getString(R.string.new_events_h_navigation));
		}

		navigationBar.navigationBarView.setBackgroundColor(navigationBar.navigationBarView.getContext().getResources()
				.getColor(R.color.new_navigation_back_color));
		navigationBar.setHelpListener(new TransactionsHelpClickListener(this));
		navigationBar.setRefreshListener(new ReloadClickListener(this));

		emptyView = (TextView) findViewById(R.id.loutEmptyTransactions);

		// Falls back to the app's account id and then to an empty string, so the empty-list
		// message never formats a null.
		if (ownerPhone == null) {
			ownerPhone = MobilePaymentsApp.getInstance().accountId;
		}
		if (ownerPhone == null) {
			ownerPhone = "";
		}

		refreshLayout = (PullToRefreshScrollView) findViewById(R.id.idCustomViewTransactions);
		refreshLayout.setShowViewWhileRefreshing(true);
		refreshLayout.setPullToRefreshOverScrollEnabled(true);
		refreshLayout.setScrollingWhileRefreshingEnabled(true);
		// Starts with pulling from the top enabled. updatePullMode later switches between this mode
		// and DISABLED.
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		refreshLayout.setOnPullEventListener(new PullReleaseListener(this));
		refreshLayout.setOnRefreshListener(new PullRefreshListener(this));

		emptyView.setText(String.format(getString(R.string.Transactions_no_transactions_exist), phoneFormatter.format(ownerPhone)));

		segmentLayout = (LinearLayout) findViewById(R.id.segm);

		for (int counter = 0; counter < segmentLayout.getChildCount(); counter++) {
			((RelativeLayout) segmentLayout.getChildAt(counter)).setOnClickListener(new FilterClickListener(this));
		}

		filterLayout = (LinearLayout) findViewById(R.id.loutFilter);
		filterLabel = (TextView) findViewById(R.id.txtFilterFor);

		filterLayout.setVisibility(View.GONE);

		int tempFilter = selectedFilter;

		// selectFilter returns early when the index is unchanged, so -1 is set first to force a
		// full load of the initial segment; with no mode given that is the segment for all.
		selectedFilter = -1;

		selectFilter(tempFilter == modeNone ? modeAny : tempFilter);

		// Reset after the initial load, so the 3500 ms window checked in onResume counts from the
		// end of onCreate.
		startTime = System.currentTimeMillis();
		lastIntent = getIntent();

		sideMenu.hideAll();
		if (lastIntent != null) {
			boolean tempFromMenu = lastIntent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false);
			if (tempFromMenu) {
				if (filterAccount != null) {
					sideMenu.hideAll();
				}
			} else {
				sideMenu.hideAll();
			}
		} else {
			sideMenu.hideAll();
		}
	}

	/**
	 * Gives modeNone when the intent has no extras; otherwise the transMode string goes through
	 * Payment.parseDirection and modeToIndex.
	 */
	private static int readTransMode(Intent intent) {
		Intent tempIntent = intent;
		Bundle extras = tempIntent.getExtras();
		if (extras != null) {
			String tempMode = extras.getString("transMode");
			Direction tempPayMode = Payment.parseDirection(tempMode);
			return modeToIndex(tempPayMode);
		} else {
			return modeNone;
		}
	}

	/**
	 * pendingTransMode is static, so clearing it here keeps its value from reaching a later
	 * instance.
	 */
	@Override
	protected void onDestroy() {

		filterTitle = null;
		filterSubtitle = null;
		pendingTransMode = null;
		super.onDestroy();
		--MobilePaymentsApp.eventCount;
	}

	/**
	 * selectFilter calls this with true before loading and later with whether the deduplicated
	 * result is empty.
	 */
	private void resetSession(boolean showEmpty) {
		emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
	}

	/**
	 * Setting -1 makes the next selectFilter call reload even for the same index.
	 */
	private void resetFilter() {
		selectedFilter = -1;
		filterAccount = null;
	}

	/**
	 * Called by onKeyDown for back, after resetCounters for the current account. If the account
	 * filter was present at creation, the screen finishes. If it was adopted later, the filter is
	 * dropped and this activity is restarted with CLEAR_TOP and SINGLE_TOP, so the running
	 * instance gets onNewIntent with transMode and no transFilter and reloads unfiltered. With no
	 * filter, it returns to the main screen when launched from the menu and otherwise does the
	 * normal back.
	 */
	public final void clearState() {
		filterTitle = null;
		filterSubtitle = null;

		MobilePaymentsActivity.openedFromMenu = false;

		PaymentLimits tempLimits = PaymentLimits.getInstance();
		tempLimits.resetCounters(filterAccount);

		if (filterAccount != null) {
			if (filterActive) {
				resetFilter();
				finish();
			} else {
				resetFilter();
				filterLayout.setVisibility(View.GONE);

				Intent tempIntent = new Intent(this, TransactionsActivity.class);
				if (pendingTransMode == null) {
					tempIntent.putExtra("transMode", Direction.ANY.code);
				} else {
					tempIntent.putExtra("transMode", pendingTransMode);
				}

				pendingTransMode = null;
				tempIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(tempIntent);
				navigationBar.setTitle(getResources().getString(R.string.new_events_navigation));
			}
		} else {
			resetFilter();
			Intent tempIntent = getIntent();
			if (tempIntent != null && tempIntent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false)) {
				navigateToMain((Bundle) null);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} else {
				onBackPressed();
			}
		}
	}

	/**
	 * Does nothing when tempSeg equals selectedFilter, which is why callers set -1 first to force
	 * a reload. The empty view is shown at the start and hidden only once the deduplicated cached
	 * list is non-empty.
	 */
	final void selectFilter(int tempSeg) {
		if (selectedFilter != tempSeg) {
			selectedFilter = tempSeg;
			updateSegmentStyles(tempSeg);

			resetSession(true);

			if (selectedFilter != -1) {
				if (filterAccount != null) {

					// With an account filter the label starts as the heading for the direction. A
					// title kept from an earlier load replaces it: shown alone when a non-empty
					// subtitle exists, otherwise followed by a vertical bar and the formatted
					// account.
					formattedFilter = phoneFormatter.format(filterAccount);

					String tempTitle = "";
					switch (selectedFilter) {
						case modeAny:
							tempTitle = getString(R.string.Transactions_FilterHeadingAll);
							break;
						case modeIncome:
							tempTitle = getString(R.string.Transactions_FilterHeadingInc);
							break;
						case modeOutgoing:
							tempTitle = getString(R.string.Transactions_FilterHeadingOut);
							break;
						default:
							tempTitle = "";
							break;
					}
					filterLabel.setText(tempTitle);
					if (filterTitle != null) {
						if (filterSubtitle != null && filterSubtitle.length() > 0) {
							filterLabel.setText(filterTitle);
						} else {
							filterLabel.setText(filterTitle + "\u2502" + formattedFilter);
						}
					}
					filterLayout.setVisibility(View.VISIBLE);
				}
			}

			adapter.clear();

			try {
				lastFilterTime = 0L;

				PaymentLimits tempLimits = PaymentLimits.getInstance();
				Direction transMode = indexToMode(tempSeg);

				List<PaymentRequest> trialTransactions = null;

				// limits maps the account (null when unfiltered) to a map from direction code to
				// that list of requests.
				Map mapLimits = (Map) tempLimits.limits.get(filterAccount);
				if (mapLimits != null) {
					trialTransactions = (List<PaymentRequest>) mapLimits.get(transMode.code);
				}

				List<PaymentRequest> result = new ArrayList<PaymentRequest>();

				boolean descUpdated = true;
				if (trialTransactions != null) {
					// Quadratic duplicate scan. An entry is dropped when any earlier entry has the
					// same phone, timestamp in milliseconds, bank reference and status, with
					// strings compared trimmed and ignoring case. For example, phones "abc" and "
					// ABC " with otherwise equal fields keep only the first entry.
					for (int counter = 0; counter < trialTransactions.size(); counter++) {
						boolean dupFound = false;

						for (int count = 0; count < counter; count++) {
							String account1 = nullToEmpty(trialTransactions.get(count).phone);
							String account2 = nullToEmpty(trialTransactions.get(counter).phone);
							long timeStamp1 = trialTransactions.get(count).timestamp.getTimeInMillis();
							long timeStamp2 = trialTransactions.get(counter).timestamp.getTimeInMillis();
							String reference1 = nullToEmpty(trialTransactions.get(count).bankReference);
							String reference2 = nullToEmpty(trialTransactions.get(counter).bankReference);
							String status1 = nullToEmpty(trialTransactions.get(count).status);
							String status2 = nullToEmpty(trialTransactions.get(counter).status);

							if (account1.equalsIgnoreCase(account2)) {
								if (timeStamp1 == timeStamp2) {
									if (reference1.equalsIgnoreCase(reference2)) {
										if (status1.equalsIgnoreCase(status2)) {
											dupFound = true;
											break;
										}
									}
								}
							}
						}

						if (dupFound == false) {
							result.add(trialTransactions.get(counter));

							// The first kept entry with a commercial name, or with a name when that
							// is empty, sets the label. Entries with neither keep the search
							// going.
							if (descUpdated && selectedFilter != -1) {
								if (filterAccount != null) {
									descUpdated = false;
									filterTitle = trialTransactions.get(counter).commercialName;
									filterSubtitle = trialTransactions.get(counter).token;
									if (filterTitle == null || filterTitle.length() == 0) {
										filterTitle = trialTransactions.get(counter).name;
									}
									if (filterTitle != null && filterTitle.length() > 0) {
										if (filterSubtitle != null && filterSubtitle.length() > 0) {
											filterLabel.setText(filterTitle);
											descUpdated = false;
										} else {
											filterLabel.setText(filterTitle + "\u2502" + formattedFilter);
											descUpdated = false;
										}
									} else {
										descUpdated = true;
									}
								}
							}
						}
					}

					if (result.size() == 0) {
						resetSession(true);
					} else {
						resetSession(false);
					}
					// Reached only when the loop found no title. filterTitle is then whatever the
					// loop last stored, or the earlier value when the loop never ran, as with an
					// empty cached list.
					if (descUpdated) {
						if (selectedFilter != -1) {
							if (filterAccount != null) {
								if (filterTitle != null && filterTitle.length() > 0) {
									if (filterSubtitle != null && filterSubtitle.length() > 0) {
										filterLabel.setText(filterTitle);
									} else {
										filterLabel.setText(filterTitle + "\u2502" + formattedFilter);
									}
								}
							}
						}
					}
				} else {
					// Nothing is cached. Unless the stored count for this account and direction is
					// positive, the refresh indicator is shown and a load for this direction and
					// account is started.
					PaymentLimits limits = PaymentLimits.getInstance();
					if (!limits.hasPositiveCount(filterAccount, transMode)) {
						refreshLayout.setRefreshing(true);
						loadTransactions(transMode.code, 0, 30, filterAccount, false, true);
					}
				}
				refreshLayout.onRefreshComplete();

				// The adapter gets the deduplicated list, which is empty when nothing is cached
				// yet. pullEnabled is recomputed before updatePullMode applies it.
				TransactionsAdapter tempAdapter = adapter;
				tempAdapter.items.clear();
				tempAdapter.items.addAll(result);
				tempAdapter.swipeManager.reset();
				tempAdapter.activity.pullEnabled = tempAdapter.activity.recyclerView.getLayoutManager().findFirstCompletelyVisibleItemPosition() == 0;
				tempAdapter.activity.recyclerView.getLayoutManager().scrollingEnabled = true;
				updatePullMode(tempAdapter.activity);
				tempAdapter.notifyDataSetChanged();
				tempAdapter.activity.recyclerView.getLayoutManager().scrollToPosition(0);

				// allLoaded requires a positive stored count (the rows requested so far) and at
				// least that many cached entries, so a full last page shows the load-more footer.
				// For example, 60 requested with 60 cached gives true; a count of 0 gives false.
				if (trialTransactions != null) {
					Map cachedLists = (Map) tempLimits.limits.get(filterAccount);
					Map totalCounts = (Map) tempLimits.usageCounts.get(filterAccount);
					boolean allLoaded;
					if (cachedLists != null && totalCounts != null) {
						List cachedList = (List) cachedLists.get(transMode.code);
						Integer totalCount = (Integer) totalCounts.get(transMode.code);
						if (cachedList != null && totalCount != null) {
							allLoaded = totalCount.intValue() > 0 && cachedList.size() >= totalCount.intValue();
						} else {
							allLoaded = false;
						}
					} else {
						allLoaded = false;
					}
					// The count passed is the cached size before duplicates are dropped. For
					// example, 30 cached entries with 2 duplicates pass 30 while 28 rows are
					// shown.
					adapter.setLoadState(allLoaded, trialTransactions.size(), transMode);
				} else {
					adapter.setLoadState(false, 0, transMode);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Compares each segment's view tag, parsed as an integer, with position. Every child holding a
	 * txtSegmTitle label must carry an integer tag, or parseInt throws. The match gets the blue
	 * color and the font cached under "700"; the rest get the secondary color and "300".
	 */
	final void updateSegmentStyles(int position) {

		for (int counter = 0; counter < segmentLayout.getChildCount(); counter++) {

			View tempChild = null;

			if ((tempChild = segmentLayout.getChildAt(counter)) != null) {
				TextView tempLabel = (TextView) tempChild.findViewById(R.id.txtSegmTitle);

				if (tempLabel != null) {
					boolean selected = (Integer.parseInt(tempChild.getTag().toString()) == position);
					if (selected) {
						tempLabel.setTextColor(getResources().getColor(R.color.new_blue_text_color));

						tempLabel.setTypeface((Typeface) BaseActivity.fontCache.get("700"));
					} else {
						tempLabel.setTextColor(getResources().getColor(R.color.new_secondary_text_color));

						tempLabel.setTypeface((Typeface) BaseActivity.fontCache.get("300"));
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key reaches the default handling, and back runs
		// clearState instead of the normal back behavior.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clearState();
		}
		return true;
	}

	/**
	 * Handles a relaunch of the running instance. The account is taken from the intent only when
	 * none is set, and filterActive is left unchanged. A reload is forced only when the intent
	 * names a direction, while the title always follows whether an account filter is set.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		startTime = System.currentTimeMillis();
		lastIntent = intent;

		Bundle extras = intent.getExtras();
		int tempFilter = readTransMode(intent);
		if (filterAccount == null && extras != null) {
			filterAccount = extras.getString("transFilter");
		}
		if (tempFilter != modeNone) {
			selectedFilter = -1;
			selectFilter(tempFilter);
			dismissProgressDialog(false);
		}
		if (filterAccount == null) {
			navigationBar.setTitle(getResources().getString(R.string.new_events_navigation));
		} else {
			navigationBar.setTitle(getResources().getString(R.string.new_events_h_navigation));
		}
	}

	@Override
	protected void onPause() {
		// Paired with restoreState in onCreate. inMainFlow stays false while paused and is set
		// true again at the end of onResume, after receivers are registered.
		saveState();

		inMainFlow = false;
		super.onPause();

	}

	long startTime = 0;
	Intent lastIntent = null;

	@Override
	protected void onResume() {
		super.onResume();
		// Favorites are reloaded on every resume; phoneNumbers is null when none are stored.
		String[] tempStrings = MobilePaymentsApp.getInstance().loadStoredFavorite();
		if (tempStrings != null) {
			phoneNumbers = new FavoritesList(tempStrings);
		} else {
			phoneNumbers = null;
		}
		adapter.swipeManager.reset();
		adapter.notifyDataSetChanged();

		// The menu is reset only for a menu launch resumed within 3500 ms of startTime and without
		// an account filter; every other case hides it. For example, resuming 2000 ms after such a
		// launch resets it, while 4000 ms hides it.
		if (lastIntent != null) {
			boolean tempFromMenu = lastIntent.getBooleanExtra("EXTRA_LAUNCHED_FROM_MENU", false);
			if (tempFromMenu && System.currentTimeMillis() - startTime <= 3500) {
				if (filterAccount == null) {
					sideMenu.reset();
				} else {
					sideMenu.hideAll();
				}
			} else {
				sideMenu.hideAll();
			}
		} else {
			sideMenu.hideAll();
		}

		registerReceivers();
		inMainFlow = true;

		if (filterAccount == null) {
			navigationBar.setTitle(getResources().getString(R.string.new_events_navigation));
		} else {
			navigationBar.setTitle(getResources().getString(R.string.new_events_h_navigation));
		}

		refreshLayout.onRefreshComplete();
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

		// When pendingMode is set, it forces a reload of its segment and is then cleared so it
		// applies once.
		if (pendingMode != null) {
			selectedFilter = -1;
			selectFilter(modeToIndex(pendingMode));
			dismissProgressDialog(false);
			pendingMode = null;
		}
	}
}
