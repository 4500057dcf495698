/*
 * Long-click handler that returns false, so the long click stays unconsumed; its row and adapter
 * fields are never read.
 */
package se.welroria.swish.ui;

import android.view.View;

final class FavoriteLongClickListener implements View.OnLongClickListener {
    final FavoriteViewHolder row;
    final FavoritesAdapter adapter;

    FavoriteLongClickListener(FavoriteViewHolder row, FavoritesAdapter adapter) {
        this.row = row;
        this.adapter = adapter;
    }

    public final boolean onLongClick(View view) {
        return false;
    }
}
