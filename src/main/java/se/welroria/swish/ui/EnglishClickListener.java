/*
 * Click handler for the English entry of a LanguageSelector menu. It paints English as selected
 * and Swedish as unselected through colors, flag images and typefaces, and records "en" as the
 * selector's currentLanguage. Only when that differs from the app locale does it switch the locale
 * and forward the click to the delegate.
 */
package se.welroria.swish.ui;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

final class EnglishClickListener implements View.OnClickListener {
	final LanguageSelector selector;
	final View.OnClickListener delegate;

	EnglishClickListener(LanguageSelector selector, View.OnClickListener delegate) {
		this.selector = selector;
		this.delegate = delegate;
	}

	@Override
	public final void onClick(View v) {
		Resources res = this.selector.context.getResources();
		this.selector.engLangText.setTextColor(res.getColor(R.color.new_lang_color1));
		this.selector.engLangFlag.setImageResource(R.drawable.new_intro_selected);
		this.selector.swishLangText.setTextColor(res.getColor(R.color.new_lang_color2));
		this.selector.swishLangFlag.setImageResource(R.drawable.new_intro_unselected);

		// Without fontCache, bold marks the choice and normal the other; otherwise keys "500"
		// and "300".
		if (BaseActivity.fontCache == null) {
			this.selector.engLangText.setTypeface(null, Typeface.BOLD);
			this.selector.swishLangText.setTypeface(null, Typeface.NORMAL);
		} else {
			this.selector.engLangText.setTypeface((Typeface)BaseActivity.fontCache.get("500"));
			this.selector.swishLangText.setTypeface((Typeface)BaseActivity.fontCache.get("300"));
		}
		this.selector.currentLanguage = "en";
		// A null delegate, or an app locale already "en", leaves the locale untouched.
		// LanguageSelector's constructor relies on this when it calls onClick(null) to paint the
		// initial state.
		if ((!this.selector.currentLanguage.equals(MobilePaymentsApp.getInstance().locale))
				&& (delegate != null)) {
			MobilePaymentsApp.getInstance().setLocale(this.selector.currentLanguage);
			delegate.onClick(v);
		}
	}
}
