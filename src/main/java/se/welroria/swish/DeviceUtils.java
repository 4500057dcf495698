/*
 * Static helpers: one removes a preference key and commits it at once, one returns its argument
 * unchanged, and one ends the current process when the device brand is generic.
 */
package se.welroria.swish;

import android.content.SharedPreferences;
import android.os.Build;

final class DeviceUtils
{
	static boolean enabled                               = true;

	public DeviceUtils()
	{
	}

	static SharedPreferences.Editor removePreference(final SharedPreferences.Editor prefs, final String key)
	{
		prefs.remove(key);
		prefs.commit();
		return prefs;
	}

	static String passThrough(final String string)
	{
		return string;
	}

	static void killIfEmulator()
	{
		if ("generic".equals(Build.BRAND.toLowerCase()))
		{
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
