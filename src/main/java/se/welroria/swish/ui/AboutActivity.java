/*
 * Shows an about page in a WebView and then sets up the side menu. The page address depends on
 * whether the app holds an activation token. The menu setup depends on whether the screen was
 * opened from the menu.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

public class AboutActivity extends BaseActivity {

	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		NavigationBar navBar = new NavigationBar(this, true, false, false, false);
		navBar.setTitle(getString(R.string.new_about_navigation));

		Bundle b = getIntent().getExtras();
		String name = null;
		if (b != null && b.containsKey("brandingId"))
			name = b.getString("brandingId");
			
		showProgressDialog(null);
		webView = (WebView)findViewById(R.id.webview);
		
		webView.setWebViewClient(new AboutWebViewClient(this));
		StringBuilder sb = new StringBuilder();
		sb.append("https://www.payments.example");
		// Without an activation token the path is /inactive-user/. With one, the brandingId extra
		// sits between the host and /active-user/.
		if (MobilePaymentsApp.getInstance().activationToken == null)
			sb.append("/inactive-user/");
		else {
			sb.append("/");
			sb.append(name);
			sb.append("/active-user/");
		}
		// The locale is appended as the whole query string, directly after the question mark.
		sb.append("?").append(MobilePaymentsApp.getInstance().locale);
		showProgressDialog(null);
		webView.loadUrl(sb.toString());

		Intent intent = getIntent();
		MainMenu mainMenu = new MainMenu(this, R.id.about_root_view, R.id.idFog, null);
		// When opened from the menu, the menu is reset. Otherwise it is hidden entirely, including
		// when there are no extras at all.
		if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("EXTRA_LAUNCHED_FROM_MENU", false)) {
			mainMenu.reset();
		} else {
			mainMenu.hideAll();
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
	}
	
}
