/*
 * Deletes the favorite bound to its row. It finds the favorite's position in the adapter's items,
 * removes it there and at the same index in the FavoritesList, which saves, and animates the row
 * out.
 */
package se.welroria.swish.ui;

import android.view.View;

import se.welroria.swish.dialog.KeyValue;

final class FavoriteDeleteListener implements View.OnClickListener {
    final FavoritesAdapter adapter;
    KeyValue favorite;

    FavoriteDeleteListener(FavoritesAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        FavoritesAdapter adapter = this.adapter;
        KeyValue favorite = this.favorite;
        int position = adapter.items.indexOf(favorite);
        // -1 means the favorite is already gone, for example after a double tap, so nothing
        // happens.
        if (position >= 0) {
            adapter.items.remove(position);
            adapter.favorites.removeFavorite(position);
            adapter.notifyItemRemoved(position);
            // When the last favorite is removed, FavoritesActivity.resetSession(true) runs before
            // clearState.
            if (adapter.items.isEmpty())
                FavoritesActivity.resetSession(true);
            FavoritesActivity.clearState();
        }
    }
}
