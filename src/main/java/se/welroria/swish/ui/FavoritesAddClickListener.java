/*
 * Opens AddFavoriteActivity from the favorites screen with extras that ask for a blank entry.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

final class FavoritesAddClickListener implements View.OnClickListener {
    final FavoritesActivity activity;

    FavoritesAddClickListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty phone and name with mode NewFavorite mean a new entry. The edit listener passes a list
     * index as mode instead.
     */
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, AddFavoriteActivity.class);
        intent.putExtra("phone", "");
        intent.putExtra("name", "");
        // The Mode key is capitalised while phone and name are not, so the receiving screen has to
        // use these exact keys.
        intent.putExtra("Mode", "NewFavorite");
        this.activity.startActivity(intent);
    }
}
