package se.welroria.swish.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Keeps String[] records in the app's private preferences. A record is filed under its name and
 * the hash of its key, so the same name under another key is another record. Null elements are
 * kept as null.
 */
public final class PreferenceStore {
	private static final String storeName = "records";

	private PreferenceStore() {
	}

	private static SharedPreferences getStore() {
		return MobilePaymentsApp.getAppContext().getSharedPreferences(storeName, Context.MODE_PRIVATE);
	}

	private static String entryName(final String record, final String key) {
		return record + "." + hash(key);
	}

	// Returns null when nothing is stored or the record cannot be read.
	public static String[] load(final String record, final String key) {
		try {
			final String text = getStore().getString(entryName(record, key), null);
			if (text == null)
				return null;
			final JSONArray array = new JSONArray(text);
			final String[] values = new String[array.length()];
			for (int i = 0; i < values.length; i++)
				values[i] = array.isNull(i) ? null : array.getString(i);
			return values;
		} catch (final Exception e) {
			return null;
		}
	}

	public static void save(final String record, final String[] values, final String key) {
		final JSONArray array = new JSONArray();
		if (values != null) {
			for (final String value : values)
				array.put(value == null ? JSONObject.NULL : value);
		}
		getStore().edit().putString(entryName(record, key), array.toString()).commit();
	}

	// SHA-256 of the UTF-8 text, as lower-case hex.
	public static String hash(final String text) {
		try {
			final byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
			final StringBuilder builder = new StringBuilder(digest.length * 2);
			for (final byte b : digest)
				builder.append(String.format("%02x", b & 0xff));
			return builder.toString();
		} catch (final Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
