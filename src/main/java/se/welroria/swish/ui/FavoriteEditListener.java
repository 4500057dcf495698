/*
 * Opens AddFavoriteActivity to edit the row's favorite, passing its number, its nickname and its
 * list index.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.dialog.KeyValue;

final class FavoriteEditListener implements View.OnClickListener {
    final FavoritesAdapter adapter;
    KeyValue favorite;

    FavoriteEditListener(FavoritesAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.context.getApplicationContext(), AddFavoriteActivity.class);
        intent.putExtra("phone", this.favorite.value);
        intent.putExtra("name", this.favorite.key);
        // indexOf matches by equality; the index is sent as a string, for example "2", or "-1" if
        // the favorite is not found.
        intent.putExtra("Mode", "" + this.adapter.items.indexOf(this.favorite));
        // The application context is not an activity, so Android requires NEW_TASK to start an
        // activity from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.adapter.context.getApplicationContext().startActivity(intent);
    }
}
