/*
 * On click, marks the payment screen's favorites as dirty and opens AddFavoriteActivity in
 * NewFavorite mode.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

final class AddFavoriteClickListener implements View.OnClickListener{

	final BasePaymentActivity screen;

	AddFavoriteClickListener(
			final BasePaymentActivity screen) {
		super();
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		screen.favoritesDirty = true;
		final Intent addIntent = new Intent(
				screen,
				AddFavoriteActivity.class);
		// Empty phone and name extras give the add screen blank starting values.
		addIntent.putExtra("phone", "");
		addIntent.putExtra("name", "");
		addIntent.putExtra("Mode", "NewFavorite");
		screen.startActivity(addIntent);
	}

}
