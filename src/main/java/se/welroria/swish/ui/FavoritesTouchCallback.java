package se.welroria.swish.ui;

import java.util.Collections;

/**
 * Drag handling for the favorites list. Favorite rows can be reordered; the footer row cannot.
 */
final class FavoritesTouchCallback extends android.support.b.b.a.g {
    final FavoritesActivity activity;

    FavoritesTouchCallback(FavoritesActivity activity) {
        this.activity = activity;
    }

    /**
     * The footer gets 0 so it cannot be dragged. Every other row gets the same fixed nonzero
     * value.
     */
    public final int a(android.support.b.b.bj viewHolder) {
        int footer;
        if (viewHolder instanceof FooterViewHolder) {
            footer = 0;

        } else {
            footer = 3342336;
        }
        return footer;
    }

    public final boolean a(android.support.b.b.bj viewHolder, android.support.b.b.bj target) {
        boolean moved;
        if (viewHolder instanceof FooterViewHolder) {
            moved = false;

        } else {
            // A target past the last favorite, the footer slot, is clamped to the last favorite,
            // so the footer never takes part in a swap.
            int targetPos = target.d();
            if (targetPos >= activity.favoriteItems.size())
                targetPos = activity.favoriteItems.size() - 1;
            // The shown list and the stored FavoritesList are swapped with the same indexes, which
            // keeps both in the same order.
            Collections.swap(activity.favoriteItems, viewHolder.d(), targetPos);
            FavoritesList.swapFavorites(activity.favoritesStore, viewHolder.d(), targetPos);
            activity.adapter.a.a(viewHolder.d(), targetPos);
            if (viewHolder instanceof FavoriteViewHolder) {
                activity.adapter.a(viewHolder, targetPos);
                activity.adapter.a(target, target.d());
            }
            moved = true;
        }
        return moved;
    }

    public final boolean b() {
        return true;
    }

    /**
     * A nonzero state means a row was picked up. Scrolling is turned back on for the drag.
     */
    public final void a(android.support.b.b.bj viewHolder, int actionState) {
        if (actionState != 0) {
            ((ItemStateListener) viewHolder).onItemSelected();
            if (!activity.recyclerView.getLayoutManager().scrollingEnabled)
                activity.recyclerView.getLayoutManager().scrollingEnabled = true;
        }
        super.a(viewHolder, actionState);
    }

    /**
     * When the drag ends, the row gets full opacity and its normal look back. The new order is
     * saved once here, not on each swap.
     */
    public final void b(android.support.b.b.ad recyclerView, android.support.b.b.bj viewHolder) {
        super.b(recyclerView, viewHolder);
        viewHolder.a.setAlpha(1.0f);
        ((ItemStateListener) viewHolder).onItemCleared();
        activity.favoritesStore.save();
    }

    public final void g() {
    }
}
