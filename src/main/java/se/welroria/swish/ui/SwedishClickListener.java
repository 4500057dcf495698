/*
 * Click handler for the Swedish entry of a LanguageSelector menu, the mirror of
 * EnglishClickListener. It paints Swedish as selected and English as unselected, and records "sv"
 * as currentLanguage. It switches the app locale and forwards the click to the delegate only when
 * the locale differs and a delegate is set.
 */
package se.welroria.swish.ui;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

final class SwedishClickListener implements View.OnClickListener {
	final LanguageSelector selector;
	final View.OnClickListener delegate;

	SwedishClickListener(LanguageSelector selector, View.OnClickListener delegate) {
		this.selector = selector;
		this.delegate = delegate;
	}

	@Override
	public final void onClick(View v) {
		Resources res = this.selector.context.getResources();
		this.selector.engLangText.setTextColor(res.getColor(R.color.new_lang_color2));
		this.selector.engLangFlag.setImageResource(R.drawable.new_intro_unselected);
		this.selector.swishLangText.setTextColor(res.getColor(R.color.new_lang_color1));
		this.selector.swishLangFlag.setImageResource(R.drawable.new_intro_selected);

		// Without fontCache, Swedish gets bold; otherwise Swedish gets key "500" and
		// English "300".
		if (BaseActivity.fontCache == null) {
			this.selector.engLangText.setTypeface(null, Typeface.NORMAL);
			this.selector.swishLangText.setTypeface(null, Typeface.BOLD);
		} else {
			this.selector.engLangText.setTypeface((Typeface)BaseActivity.fontCache.get("300"));
			this.selector.swishLangText.setTypeface((Typeface)BaseActivity.fontCache.get("500"));
		}
		this.selector.currentLanguage = "sv";
		// The constructor sends every locale other than "en" here, so a locale such as "de" is
		// changed to "sv" and the delegate is called with a null view.
		if ((!this.selector.currentLanguage.equals(MobilePaymentsApp.getInstance().locale))
				&& (delegate != null)) {
			MobilePaymentsApp.getInstance().setLocale(this.selector.currentLanguage);
			delegate.onClick(v);
		}
	}
}
