package se.welroria.swish.utils;

import android.util.Base64;

public final class StringUtils {
	private StringUtils() {
	}

	// Base64 text of the bytes, on one line.
	public static String encode(final byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	// Returns s with the character at index replaced by c.
	public static String transform(final String s, final int index, final char c) {
		final StringBuilder builder = new StringBuilder(s);
		builder.setCharAt(index, c);
		return builder.toString();
	}
}
