package se.welroria.swish.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AboutWebViewClient extends WebViewClient {
	AboutActivity activity = null;
	AboutWebViewClient(AboutActivity activity) {

		super();
		this.activity = activity;
	}

	/**
	 * Executed when the page is done loading.
	 *
	 * @param view the WebView
	 * @param url the URL for the page
	 */
	@Override
	public final void onPageFinished(WebView view, String url) {
		try {
			// Failures when dismissing are ignored so the superclass call still runs.
			AboutActivity.dismissProgressDialog(false);
		} catch (Exception e) {
			/* do nothing */
		}
		super.onPageFinished(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every link loads in this same WebView instead of leaving the app.
		view.loadUrl(url);
		return true;
	}
}
