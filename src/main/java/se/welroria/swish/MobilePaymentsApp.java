/*
 * Holds app-wide state: device id, activation and session tokens, locale, server URL, branding and
 * favorite sync state. onCreate derives the device id, loads stored activation and preferences,
 * applies the foreground-count block and resumes an activated session. resolveActivationState
 * reads stored favorite state and starts a GET through FavoriteResponseTask or a POST through
 * SplashResponseTask. Retry paths share requestPending and activationState with it. A session ends
 * at its wall-clock time through a Timer or by an elapsedRealtime baseline, and persistState
 * writes both.
 */
package se.welroria.swish;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.welroria.swish.dialog.BrandingDownloadTask;
import se.welroria.swish.dialog.BrandingManager;
import se.welroria.swish.utils.ActivityTracker;
import se.welroria.swish.utils.FontLoader;
import se.welroria.swish.utils.PreferenceStore;
import se.welroria.swish.utils.ServerConfig;
import se.welroria.swish.utils.StringUtils;

public final class MobilePaymentsApp extends Application {
	final String logTag = "MobilePaymentsApp";
	private final String favoritesStoreName = "favorites";
	private final String favoritePath = "/apputils-swish/api/v1/favorite";
	/**
	 * Stays true until the first null fetch result: FavoriteResponseTask then waits 10 s once and
	 * clears it, so later retries wait 30 s.
	 */
	boolean useShortRetry = true;
	private ActivityTracker activityTracker;
	/**
	 * Makes the first resolveActivationState call read storage even when the state already says
	 * NO_ACTION_NEEDED; that call clears it.
	 */
	public boolean needsInitialLoad = true;
	/**
	 * True while a favorite fetch or send is in flight or waiting to retry; resolveActivationState
	 * starts no new request while it is set, and the retry paths clear it when the app is in the
	 * background.
	 */
	public boolean requestPending = false;
	public ActivationState activationState = ActivationState.NO_ACTION_NEEDED;
	public static String activationSuccessAction = null;
	public static String closeAction = null;
	public static Context appContext = null;
	private static Context baseAppContext = null;
	/**
	 * Set in onCreate; setBrandingInfo reads the server URL and locale through it, so it must run
	 * after onCreate.
	 */
	private static MobilePaymentsApp appInstance;
	public String accountId;
	public BrandingManager brandingLoader;
	public String activationToken;
	public String sessionToken;
	public String lastRequestId;
	public String brandingId;
	public boolean usesFallbackId;
	public static int eventCount = 0;
	public int threeButtonMinWidthDp = 330;
	public int menuItemMargin = 0;
	public int pushCount;
	public boolean logoutRowShown = false;
	String brandingVersion;
	private final String prefsName = "appstate";
	private final String activationKey = "activation";
	private final String programKey = "program";
	private final String dataFormatVersionKey = "dataFormatVersion";
	private final String localeKey = "locale";
	private final String sessionLenKey = "sessionLen";
	private final String sessionEndKey = "sessionEnd";
	private final String sessionUptimeKey = "sessionUptime";
	private final String brandingVersionKey = "brandingVer";
	private final String serverUrlKey = "serverUrl";

	/**
	 * Foreground-launch limiting in seconds and counts: a 15 s counting window, and a 3600 s block
	 * once the stored count exceeds 6; onCreate applies them.
	 */
	public final int spamWindowSeconds = 15;
	public final int spamBlockSeconds = 3600;
	public final int comeToFgThreshold = 6;
	private final String spamTimeStampKey = "SpamTimeStamp";
	private final String comeToFgNumberKey = "ComeToFgNumber";
	public long spamTimeStamp = 0;
	public long comeToFgNumber = 0;
	public boolean spamBlocked = false;
	public String deviceId;
	public String serverUrl;
	public float scaledDensity;
	public static boolean isTablet = false;
	public String locale;
	
	/**
	 * Wall-clock end of the session; null after expireSession, and persistState then writes the
	 * current time instead.
	 */
	private GregorianCalendar sessionExpiry;
	private Timer sessionTimer;
	/**
	 * Session end on the elapsedRealtime clock, which does not move with wall-clock changes;
	 * isSessionActive compares against it.
	 */
	private long sessionUptimeBase;
	/**
	 * 900000 ms is 15 minutes, used when no length is stored.
	 */
	private final int defaultSessionLen = 900000;
	private int sessionLen = defaultSessionLen;
	private DeviceUtils startupHelper;
	public final boolean debugMode;

	public MobilePaymentsApp() {
		debugMode = false;
	}

	public static Context getBaseAppContext() {
		return baseAppContext;
	}

	public static MobilePaymentsApp getInstance() {
		return appInstance;
	}

	// Returns the trimmed "result" value, or an empty string if it is missing or "null".
	public static String getResultString(Map response) {
		if (response == null)
			return "";

		Object obj = response.get("result");
		if (obj == null)
			return "";

		String trimmed = obj.toString().trim();
		// The check ignores case: " null " and "NULL" give "", and " 200 " gives "200".
		return trimmed.equalsIgnoreCase("null") ? "" : trimmed;
	}

	public static synchronized Context getAppContext() { return appContext; }

	// Parses a JSON string into a Map; a top-level array is stored under the key "array".
	public static Map parseJson(String jsonContent) throws JSONException {
		if (jsonContent == null)
			return null;

		String trimmed = jsonContent.trim();
		if (trimmed.startsWith("[")) {
			List list = toList(new JSONArray(trimmed));
			// Ignores case like the maps from toMap, so get("ARRAY") also finds the list. Null
			// input returns null, and malformed text throws JSONException.
			Map arrayWrapper = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
			arrayWrapper.put("array", list);
			return arrayWrapper;
		}
		return toMap(new JSONObject(trimmed));
	}

	// Converts a JSON array to a List of values.
	private static List toList(JSONArray array) throws JSONException {
		ArrayList result = new ArrayList();

		for (int i = 0; i < array.length(); i++) {
			Object val = array.get(i);
			// JSON null arrives as org.json's NULL sentinel, whose text is "null", so it becomes
			// an empty string below, as does a string value "null".
			if (val != null) {
				if (val instanceof JSONArray)
					val = toList((JSONArray) val);
				else if (val instanceof JSONObject)
					val = toMap((JSONObject) val);
				else {
					String str = val.toString();
					val = str.equalsIgnoreCase("null") ? "" : str;
				}
			}
			result.add(val);
		}
		return result;
	}

	// Converts a JSON object to a case-insensitive Map.
	private static Map toMap(JSONObject object) throws JSONException {
		Map result = new TreeMap(String.CASE_INSENSITIVE_ORDER);

		Iterator keys = object.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object val = object.get(key);
			// Keys are lowercased and the map ignores case, so two keys differing only in case
			// collapse into one entry holding whichever value is visited later.
			key = key.toLowerCase();

			if (val == null) {
				result.put(key, "");
			} else if (val instanceof JSONArray) {
				result.put(key, toList((JSONArray) val));
			} else if (val instanceof JSONObject) {
				result.put(key, toMap((JSONObject) val));
			} else {
				String str = val.toString();
				result.put(key, str.equalsIgnoreCase("null") ? "" : str);
			}
		}
		return result;
	}

	private void setSessionExpiry(long millis) {
		sessionExpiry = null;
		sessionExpiry = new GregorianCalendar();
		sessionExpiry.setTimeInMillis(millis);
	}

	// Stops the active session timer if running.
	private void cancelSessionTimer() {
		if (sessionTimer != null) {
			sessionTimer.cancel();
			sessionTimer.purge();
			sessionTimer = null;
		}
	}

	public static void setBaseAppContext(Context base) {
		baseAppContext = base;
	}

	// Saves session duration if valid (positive value).
	public final void setSessionLen(int len) {
		if (len > 0) {
			// Only sessions started later by scheduleSessionExpiry(true) use the new length; a
			// running timer keeps its expiry. Zero or negative values are ignored without saving.
			sessionLen = len;
			persistState();
		}
	}

	// Updates session token and persists all activation data.
	public final void setSessionToken(String token) {
		this.sessionToken = token;
		saveActivation();
	}

	// Saves a long value to shared preferences.
	public final void saveLongPreference(String key, long value) {
		SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		editor.apply();
	}

	// Updates branding info and triggers download if values changed.
	public final void setBrandingInfo(String id, String version) {
		// id and version must be non-null since equals is called on them. A change in either
		// starts a download, and brandingId and brandingVersion stay as they are until
		// BrandingResultHandler sees success.
		if (!id.equals(brandingId) || !version.equals(brandingVersion)) {
			BrandingManager loader = brandingLoader;
			BrandingResultHandler handler = new BrandingResultHandler(this);
			loader.brandingId = id;
			loader.brandingVersion = version;
			loader.listener = handler;

			if (loader.brandingId != null && loader.brandingVersion != null) {
				// For id A, version 3 and locale sv this is the server URL plus
				// /mpc-swish/api/v2/branding/A/3/sv.
				String url = appInstance.getServerUrl() + "/mpc-swish/api/v2/branding/" + loader.brandingId + "/" + loader.brandingVersion + "/" + appInstance.locale;
				new BrandingDownloadTask(loader, (byte) 0).execute(url, null);
			}
		}
	}

	public final void saveFavoriteState(String data, ActivationState state) {
		String key = getStorageKey();
		// Stored as the pair data then state name under the hashed key; loadStoredFavorite reads
		// index 0 as data and index 1 as state.
		String[] values = new String[] { data, state.toString() };
		PreferenceStore.save(favoritesStoreName, values, key);
		// Only NEED_TO_UPDATE is mirrored into activationState here; callers passing
		// NO_ACTION_NEEDED set the field themselves.
		if (state == ActivationState.NEED_TO_UPDATE)
			activationState = ActivationState.NEED_TO_UPDATE;
	}

	// Schedules session expiration timer, optionally restarting the session.
	public final void scheduleSessionExpiry(boolean restart) {
		long nowMillis = System.currentTimeMillis();
		long nowUptime = SystemClock.elapsedRealtime();
		// With restart, expiry is now plus sessionLen, e.g. 1000000 + 900000 = 1900000 ms; without
		// restart, sessionExpiry must already be set, as onCreate does before calling with false.
		long expiryMillis = restart
				? (nowMillis + sessionLen)
				: sessionExpiry.getTimeInMillis();

		// Only a restart moves the elapsedRealtime baseline; resuming keeps the loaded one.
		if (restart)
			sessionUptimeBase = nowUptime + sessionLen;

		// An expiry already past ends the session at once; otherwise any earlier timer is
		// cancelled so only one SessionExpiryTask is pending.
		if (expiryMillis > nowMillis) {
			setSessionExpiry(expiryMillis);
			cancelSessionTimer();
			sessionTimer = new Timer();
			sessionTimer.schedule(new SessionExpiryTask(this), sessionExpiry.getTime());
			persistState();
		}
		else {
			expireSession();
		}
	}

	// Parses a favorite response; marks as active if JSON result is "200" or "PA01", retries otherwise.
	protected final void handleFavoriteResponse(byte[] responseBytes) {
		try {
			String responseText = new String(responseBytes, "UTF-8");
			// A plain substring match, so it only hits when there is no whitespace around the
			// colon. On 200 a stored favorite is re-saved as settled. PA01 settles without
			// rewriting storage. Anything else retries.
			if (responseText.contains("\"result\":\"200\"")) {
				requestPending = false;
				activationState = ActivationState.NO_ACTION_NEEDED;
				String[] stored = loadStoredFavorite();
				if (stored != null && stored.length > 0)
					saveFavoriteState(stored[0], ActivationState.NO_ACTION_NEEDED);
			} else if (responseText.contains("\"result\":\"PA01\"")) {
				requestPending = false;
				activationState = ActivationState.NO_ACTION_NEEDED;
			} else {
				scheduleRetry();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	// Saves current app state (data version, locale, branding, session) to shared preferences.
	public final void persistState() {
		SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(dataFormatVersionKey, 0);
		editor.putString(localeKey, locale);
		editor.putString(brandingVersionKey, brandingVersion);
		editor.putInt(sessionLenKey, sessionLen);
		// With no expiry, as after expireSession, the current time is stored, so a later resume
		// finds the session already ended.
		editor.putLong(sessionEndKey, sessionExpiry != null ? sessionExpiry.getTimeInMillis() : System.currentTimeMillis());
		editor.putLong(sessionUptimeKey, sessionUptimeBase);
		if (serverUrl != null) {
			editor.commit();
			// When serverUrl is set, the edits are committed first, then the editor returned by
			// DeviceUtils.removePreference for serverUrlKey is committed below.
			editor = DeviceUtils.removePreference(editor, serverUrlKey);
		}
		editor.commit();
	}

	public final boolean setLocale(String lang) {
		Locale locale = new Locale(lang);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		config.locale = locale;

		Resources resources = getBaseContext().getResources();
		resources.updateConfiguration(config, resources.getDisplayMetrics());

		this.locale = lang;
		persistState();
		return true;
	}

	public final void sendFavorite(String favoriteData) {
		if(isActivated()) {
			String url = getServerUrl() + favoritePath;
			// The response to this POST goes to SplashResponseTask, not FavoriteResponseTask; a
			// device without an activation token sends nothing.
			SplashResponseTask task = new SplashResponseTask(this, (byte) 0);
			task.usePost = true;
			task.requestBody = favoriteData;
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, null);
		}
	}

	public final boolean isActivated() {
		// Device is activated if not null or empty
		return activationToken != null && activationToken.length() != 0;
	}

	// Builds storage key by hashing id with obfuscation swap.
	public final String getStorageKey() {
			// The prefix plus deviceId must be at least 36 characters, or the index operations
			// throw. The same deviceId always gives the same key, so data saved under it is found
			// again on later launches.
			String base = "9daeeb47dfa14c318c983d0deb8fc397" + deviceId;
			StringBuilder builder = new StringBuilder(base);
			char first = builder.charAt(10);
			builder.setCharAt(10, builder.charAt(34));
			builder.setCharAt(34, first);
			builder.deleteCharAt(35);
			return PreferenceStore.hash(builder.toString());
	}

	public final String getServerUrl() {
		return serverUrl != null ? serverUrl : "";
	}

	// Checks if current uptime is before session expiry baseline.
	public final boolean isSessionActive() {
		return SystemClock.elapsedRealtime() < sessionUptimeBase;
	}

	public final void expireSession() {
		sessionExpiry = null;
		sessionUptimeBase = SystemClock.elapsedRealtime();
		cancelSessionTimer();
		// Only the field is cleared; the stored activation keeps the old session token until
		// saveActivation runs.
		sessionToken = null;
		persistState();
	}

	// Loads favorite data from storage based on current state.
	public final String[] loadStoredFavorite() {
		String[] result = null;
		// In the NEED_TO_LOAD state storage is not read and null is returned.
		if (activationState == ActivationState.NO_ACTION_NEEDED || activationState == ActivationState.NEED_TO_UPDATE) {
			try {
				result = PreferenceStore.load(favoritesStoreName, getStorageKey());
				// If the hashed key holds nothing, an entry under the plain deviceId is read and
				// copied to the hashed key.
				if (result == null || result.length == 0 || result[0].length() == 0) {
					result = PreferenceStore.load(favoritesStoreName, deviceId);
					if (result != null && result.length > 0 && result[0].length() > 0)
						PreferenceStore.save(favoritesStoreName, result, getStorageKey());
				}
				// With nothing stored, result is null here and the access throws; the catch then
				// sets NEED_TO_LOAD. A stored NEED_TO_LOAD state also returns null.
				if (result[1].equals(ActivationState.NEED_TO_LOAD.toString()))
					activationState = ActivationState.NEED_TO_LOAD;
				else
					return result;
			}
			catch (Exception e) {
				e.printStackTrace();
				activationState = ActivationState.NEED_TO_LOAD;
			}
		}
		return null;
	}

	// Resolves current favorite activation state based on pending, stored state, and network needs.
	public final ActivationState resolveActivationState() {
		// Once settled, with the first load done and nothing pending, the cached state is returned
		// without touching storage.
		if(needsInitialLoad || activationState != ActivationState.NO_ACTION_NEEDED || requestPending) {
			String[] stored = loadStoredFavorite();
			needsInitialLoad = false;
			if (stored != null && stored.length >= 2) {
				if (stored[1].equals(ActivationState.NO_ACTION_NEEDED.toString())) {
					requestPending = false;
					activationState = ActivationState.NO_ACTION_NEEDED;
				} else if (stored[1].equals(ActivationState.NEED_TO_LOAD.toString())) {
					if (!requestPending) {
						requestPending = true;
						fetchFavorites();
					}
					activationState = ActivationState.NEED_TO_LOAD;
				} else if (stored[1].equals(ActivationState.NEED_TO_UPDATE.toString())) {
					if (!requestPending) {
						// sendFavorite sends nothing before activation, so nothing is pending then.
						requestPending = isActivated();
						sendFavorite(stored[0]);
					}
					activationState = ActivationState.NEED_TO_UPDATE;
				}
			} else {
				// No usable favorite, so a GET starts. On a first launch with nothing stored, a
				// fetch starts and NEED_TO_LOAD is returned; a second call while pending skips the
				// fetch and returns NEED_TO_LOAD again.
				if (!requestPending) {
					requestPending = true;
					fetchFavorites();
				}
				activationState = ActivationState.NEED_TO_LOAD;
			}
		}
		return activationState;
	}

	public final void fetchFavorites() {
		String url = getServerUrl() + favoritePath;
		FavoriteResponseTask task = new FavoriteResponseTask(this, (byte) 0);
		// A GET with no activation check, unlike sendFavorite; FavoriteResponseTask handles the
		// result and its retries.
		task.usePost = false;
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, null);
	}

	protected final void scheduleRetry() {
		if(requestPending) {
			if(!ActivityTracker.isInForeground()) {
				requestPending = false;
				return;
			}
			// new Handler() binds to the calling thread's Looper, so this must run on a thread
			// that has one. After 30 s FavoriteReloadRunnable resends the stored favorite.
			new Handler().postDelayed(new FavoriteReloadRunnable(this), 30000L);
		}
	}

	// Saves activation state (ID, account, tokens) using PreferenceStore.
	public final void saveActivation() {
		try {
			String key = getStorageKey();
			// onCreate reads indexes 1 to 4 back in this order; the constant "0" in slot 0 keeps
			// the entry non-empty so onCreate accepts it from the hashed key.
			String[] values = new String[] {
					"0", accountId, activationToken, sessionToken, brandingId
			};
			PreferenceStore.save(activationKey, values, key);
		} catch (Exception e) {
		}
	}

	// Drops the old activation and session before a new activation is requested.
	public final void prepareActivation() {
		expireSession();
		// Only memory is cleared; saveActivation is not called, so the stored activation remains
		// until the next save.
		activationToken = null;
		accountId = null;
	}

	/**
	 * A completed payment was signed with BankID, so the session restarts, as after a commerce
	 * payment.
	 */
	public final void setPaymentDone(boolean done) {
		if (done)
			scheduleSessionExpiry(true);
	}

	public static boolean isBankIdInstalled() {
		// The lookup only happens when DeviceUtils.enabled is set;
		// otherwise the app is reported as installed.
		boolean result = true;
		try {
			if (DeviceUtils.enabled)
				MobilePaymentsApp.getAppContext().getPackageManager().getApplicationInfo("com.bankid.bus", 0);
		}
		catch (PackageManager.NameNotFoundException e) {
			// getApplicationInfo throws NameNotFoundException when the package is absent, which is
			// the only way to get false.
			result = false;
		}
		return result;
	}

	public static boolean isLollipopOrNewer() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		startupHelper = new DeviceUtils();

		DeviceUtils.killIfEmulator();

		appInstance = this;
		appContext = getApplicationContext();

		activationSuccessAction = MobilePaymentsApp.appContext.getPackageName() + ".ACTIVATION_SUCCESS";
		closeAction = MobilePaymentsApp.appContext.getPackageName() + ".PR_CLOSE";
		scaledDensity = getResources().getDisplayMetrics().scaledDensity;

		// ANDROID_ID can be null; a random UUID is then generated once and stored, so the id stays
		// the same across launches.
		String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		if(id == null) {
			usesFallbackId = true;
			// Derive the key under which the generated fallback id is stored.
			String seed = "69b4b3706f5c11e1b0c40800200c9a66";
			seed = StringUtils.transform(seed, 2, "69b4b3706f5c11e1b0c40800200c9a66".charAt(20));
			seed = StringUtils.transform(seed, 20, "69b4b3706f5c11e1b0c40800200c9a66".charAt(2));
			seed = seed.substring(22) + seed.substring(0, 21);
			String[] stored = PreferenceStore.load(programKey, seed);
			if (stored != null)
				id = stored[0];
			if (id == null) {
				id = UUID.randomUUID().toString();
				String[] values = new String[] { id };
				PreferenceStore.save(programKey, values, seed);
			}
		}
		deviceId = id;

		// Load activation
		try {
			String[] stored = PreferenceStore.load(activationKey, getStorageKey());
			if (stored == null || stored.length == 0 || stored[0].length() == 0) {
				stored = PreferenceStore.load(activationKey, deviceId);
				if (stored != null && stored.length > 0 && stored[0].length() > 0)
					PreferenceStore.save(activationKey, stored, getStorageKey());
			}

			// With nothing stored, stored is null and this throws; the empty catch leaves the four
			// fields null, so isActivated is false.
			accountId = stored[1];
			activationToken = stored[2];
			sessionToken = stored[3];
			brandingId = stored[4];
		} catch (Exception e) { }

		SharedPreferences prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		brandingVersion = prefs.getString(brandingVersionKey, null);
		// Defaults are 15-minute sessions and locale sv; setLocale then applies the locale and
		// persists state.
		sessionLen = prefs.getInt(sessionLenKey, defaultSessionLen);
		locale = prefs.getString(localeKey, "sv");
		setLocale(locale);

		serverUrl = ServerConfig.baseUrl;
		serverUrl = DeviceUtils.passThrough(serverUrl);
		// Every /mpc-swish/ segment is removed, e.g. X/mpc-swish/ becomes X; setBrandingInfo adds
		// the segment back, and the favorite path uses its own prefix.
		serverUrl = serverUrl.replace("/mpc-swish/", "");

		long expiry = prefs.getLong(sessionEndKey, System.currentTimeMillis());
		sessionUptimeBase = prefs.getLong(sessionUptimeKey, SystemClock.elapsedRealtime());
		setSessionExpiry(expiry);

		prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		long nowSeconds = System.currentTimeMillis() / 1000;
		spamTimeStamp = prefs.getLong(spamTimeStampKey, nowSeconds);
		comeToFgNumber = prefs.getLong(comeToFgNumberKey, 0);

		// Blocks when the stored count exceeds 6 and the stamp is under an hour old: stamp T,
		// count 7 and a launch at T+100 set spamBlocked and start a SpamTimerTask for the
		// remaining 3500 s.
		if(comeToFgNumber > comeToFgThreshold && (nowSeconds < spamTimeStamp + spamBlockSeconds)) {
			spamBlocked = true;
			SpamTimerTask spamTask = new SpamTimerTask(this);
			spamTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, spamTimeStamp + spamBlockSeconds - nowSeconds);
		}
		// Past the 15 s window and not blocked, the window restarts now with a zero count: with
		// stamp T and a launch at T+20, the stamp becomes T+20.
		if(nowSeconds > spamTimeStamp + spamWindowSeconds && !spamBlocked) {
			saveLongPreference(spamTimeStampKey, nowSeconds);
			saveLongPreference(comeToFgNumberKey, 0);
		}
		brandingLoader = new BrandingManager(brandingId, brandingVersion);

		// Only an activated device resumes its session, reusing the expiry set above; a past
		// expiry ends it at once.
		if(activationToken != null)
			scheduleSessionExpiry(false);

		// Ensure async tasks
		try {
			Class.forName("android.os.AsyncTask");
		} catch (ClassNotFoundException e) { }

		// Check for tablet
		String isTablet = null;
		isTablet = getResources().getString(R.string.isTablet);

		if(isTablet == null || isTablet.length() == 0 || !isTablet.equals("tablet"))
			MobilePaymentsApp.isTablet = false;
		else
			MobilePaymentsApp.isTablet = true;

		// Initialize the MuseoSans Rounded typeface
		FontLoader.registerFont(this, "DEFAULT", "MuseoSansRounded-500.otf");
		// Redirects the five system typeface slots; only the bold slot uses the 700-weight file.
		FontLoader.registerFont(this, "DEFAULT_BOLD", "MuseoSansRounded-700.otf");
		FontLoader.registerFont(this, "SANS_SERIF", "MuseoSansRounded-500.otf");
		FontLoader.registerFont(this, "SERIF", "MuseoSansRounded-500.otf");
		FontLoader.registerFont(this, "MONOSPACE", "MuseoSansRounded-500.otf");

		activityTracker = new ActivityTracker();
		registerActivityLifecycleCallbacks(activityTracker);

	}

}
