/*
 * Holder for the footer row after the last favorite. Its ItemStateListener methods do nothing, so
 * FavoritesTouchCallback can cast any holder to ItemStateListener.
 */
package se.welroria.swish.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public final class FooterViewHolder extends RecyclerView.ViewHolder implements ItemStateListener {
    final FavoritesAdapter adapter;


    public FooterViewHolder(FavoritesAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
    }

    @Override
    public final void onItemSelected() {
    }

    @Override
    public final void onItemCleared() {
    }
}
