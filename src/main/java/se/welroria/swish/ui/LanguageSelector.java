/*
 * Wires the two-entry language menu, Swedish and English, to the app settings. The constructor
 * finds the menu views, attaches a SwedishClickListener and an EnglishClickListener to each
 * entry's text and flag, then calls the one for the current locale to paint the initial state.
 * Clicks change currentLanguage. applyLanguageChange later saves the server URL, applies the
 * locale and, when an activation token exists, tells the server through LanguageChangeTask.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.c2dm.C2DMService;
import se.welroria.swish.dialog.ErrorDialog;
import se.welroria.swish.net.ConnectionManager;
import se.welroria.swish.utils.NetworkUtils;

public final class LanguageSelector {
	/**
	 * Always this; LanguageChangeTask reaches the selector through it.
	 */
	LanguageSelector selector;
	BaseActivity activity;
	Context context;
	RelativeLayout lang1Layout;
	RelativeLayout lang2Layout;
	TextView swishLangText;
	TextView engLangText;
	ImageView swishLangFlag;
	ImageView engLangFlag;
	String currentLanguage;
	/**
	 * Language last applied; applyLanguageChange compares currentLanguage against it to decide
	 * whether anything changed.
	 */
	String savedLanguage;
	/**
	 * Its name holds the server URL, seeded from the app in the constructor.
	 */
	NamedValue languageSettings;
	private View.OnClickListener swishClickListener;
	private View.OnClickListener engClickListener;

	public LanguageSelector(BaseActivity activity, LinearLayout langMenu,
			View.OnClickListener clickListener) {
		this.activity = activity;
		this.context = activity;
		this.selector = this;
		this.languageSettings = new NamedValue();

		if (langMenu == null) {
			langMenu = (LinearLayout) this.activity.findViewById(R.id.idSettingsMenuLang);
		}
		MobilePaymentsApp instance = MobilePaymentsApp.getInstance();
		this.currentLanguage = instance.locale;
		this.languageSettings.name = instance.getServerUrl();
		this.savedLanguage = this.currentLanguage;

		this.lang1Layout = (RelativeLayout) langMenu.findViewById(R.id.idLang1);
		this.lang2Layout = (RelativeLayout) langMenu.findViewById(R.id.idLang2);
		this.swishLangText = (TextView) langMenu.findViewById(R.id.textSwishLang);
		this.engLangText = (TextView) langMenu.findViewById(R.id.textEngLang);
		this.swishLangFlag = (ImageView) langMenu.findViewById(R.id.imageSwishLang);
		this.engLangFlag = (ImageView) langMenu.findViewById(R.id.imageEngLang);

		this.engClickListener = new EnglishClickListener(this, clickListener);
		this.swishClickListener = new SwedishClickListener(this, clickListener);

		engLangText.setOnClickListener(engClickListener);
		swishLangText.setOnClickListener(swishClickListener);
		engLangFlag.setOnClickListener(engClickListener);
		swishLangFlag.setOnClickListener(swishClickListener);

		// The app locale must be non-null here. Any locale other than "en" goes to the Swedish
		// listener, which for a locale such as "de" also sets the locale to "sv" and calls the
		// delegate with a null view.
		if (this.currentLanguage.equals("en")) {
			engClickListener.onClick(null);
		} else {
			swishClickListener.onClick(null);
		}
	}

	// Returns false when the language change could not be sent to the server.
	public final boolean applyLanguageChange() {
		NamedValue serverSetting = this.languageSettings;
		MobilePaymentsApp app = MobilePaymentsApp.getInstance();
		String value = serverSetting.name;
		String serverUrl = (value == null ? "" : value).trim();
		if (app.serverUrl == null || !app.serverUrl.equalsIgnoreCase(serverUrl)) {
			app.serverUrl = serverUrl;
			ConnectionManager.reset();
			if (MobilePaymentsApp.getInstance().isActivated()) {
				C2DMService.unregister(MobilePaymentsApp.appContext);
				C2DMService.register(MobilePaymentsApp.appContext);
			}
		}
		app.persistState();

		String previousLocale = this.savedLanguage;
		if (!this.currentLanguage.equals(this.savedLanguage)) {
			this.savedLanguage = this.currentLanguage;
			MobilePaymentsApp.getInstance().setLocale(this.currentLanguage);
			if (MobilePaymentsApp.getInstance().activationToken != null) {
				if (!NetworkUtils.isNetworkAvailable()) {
					BaseActivity.errorDialog = new ErrorDialog();
					BaseActivity.errorDialog.setLocalError(8, 11);
					BaseActivity.errorDialog.setPrimaryListener(new FinishActivityListener(this));
					BaseActivity.errorDialog.setSecondaryListener(new NoOpClickListener(this));
					BaseActivity.dismissProgressDialog(true);
					this.activity.finish();
					// The app locale stays switched while savedLanguage is restored, so a later
					// call sees the change as pending again.
					this.savedLanguage = previousLocale;
					return false;
				}

				MobilePaymentsApp languageApp = MobilePaymentsApp.getInstance();
				// Example: locale "en" gives the server URL followed by
				// /mpc-swish/api/v2/changelanguage/en.
				String url = languageApp.getServerUrl() + "/mpc-swish/api/v2/changelanguage/" + languageApp.locale;
				LanguageChangeTask task = new LanguageChangeTask(this, (byte) 0);
				task.execute(new String[]{url, null});
			}
		}
		return true;
	}
}
