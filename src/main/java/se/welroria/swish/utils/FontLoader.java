package se.welroria.swish.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.reflect.Field;

public final class FontLoader {
	private FontLoader() {
	}

	/**
	 * Replaces the static Typeface field (DEFAULT, SANS_SERIF, ...) with the font from
	 * assets/fonts, so views without their own typeface use it. Failures leave the field as it was.
	 */
	public static void registerFont(final Context ctx, final String typefaceField, final String assetFile) {
		try {
			final Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fonts/" + assetFile);
			final Field field = Typeface.class.getDeclaredField(typefaceField);
			field.setAccessible(true);
			field.set(null, font);
		} catch (final Throwable e) {
		}
	}
}
