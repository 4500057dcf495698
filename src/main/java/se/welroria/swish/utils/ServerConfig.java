package se.welroria.swish.utils;

import android.content.Context;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Where the back end lives. The base URL comes from the Java system property "swish.baseUrl"
 * and falls back to the production server. MobilePaymentsApp strips "/mpc-swish/" from it.
 */
public final class ServerConfig {
	public static String baseUrl = System.getProperty("swish.baseUrl", "https://www.payments.example/mpc-swish/");

	private ServerConfig() {
	}

	// The app's versionName, the same value BaseHttpTask sends as clientVersion.
	public static String getVersion() {
		try {
			final Context ctx = MobilePaymentsApp.getAppContext();
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (final Exception e) {
			return "";
		}
	}
}
