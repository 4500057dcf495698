package se.welroria.swish.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import se.welroria.swish.MobilePaymentsApp;

public final class NetworkUtils {
	private NetworkUtils() {
	}

	// True when an active network exists and is connected.
	public static boolean isNetworkAvailable() {
		final Context ctx = MobilePaymentsApp.getAppContext();
		if (ctx == null)
			return false;
		final ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null)
			return false;
		final NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
