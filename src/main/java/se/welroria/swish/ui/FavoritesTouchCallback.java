/*
 * Lets the user reorder favorites by long-press drag. Each move swaps the entry in the activity's
 * item list and in its FavoritesList together, so both stay at matching indexes. The list is saved
 * once, when the drag ends in clearView. Drag start and end reach the row holders through
 * ItemStateListener.
 */
package se.welroria.swish.ui;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import java.util.Collections;

final class FavoritesTouchCallback extends ItemTouchHelper.Callback {
    final FavoritesActivity activity;

    FavoritesTouchCallback(FavoritesActivity activity) {
        this.activity = activity;
    }

    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int footer;
        // The footer gets no movement flags, so it cannot be dragged or swiped; favorite rows get
        // a fixed non-zero flag set.
        if (viewHolder instanceof FooterViewHolder) {
            footer = 0;

        } else {
            footer = 3342336;
        }
        return footer;
    }

    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        boolean moved;
        if (viewHolder instanceof FooterViewHolder) {
            moved = false;

        } else {
            int targetPos = target.getAdapterPosition();
            // A drag over the footer, whose position equals the item count, is clamped to the last
            // favorite: with 3 favorites, target 3 becomes 2.
            if (targetPos >= activity.favoriteItems.size())
                targetPos = activity.favoriteItems.size() - 1;
            Collections.swap(activity.favoriteItems, viewHolder.getAdapterPosition(), targetPos);
            FavoritesList.swapFavorites(activity.favoritesStore, viewHolder.getAdapterPosition(), targetPos);
            activity.adapter.notifyItemMoved(viewHolder.getAdapterPosition(), targetPos);
            // Rebinding both holders repoints their button listeners at the favorites now at those
            // positions.
            if (viewHolder instanceof FavoriteViewHolder) {
                activity.adapter.onBindViewHolder(viewHolder, targetPos);
                activity.adapter.onBindViewHolder(target, target.getAdapterPosition());
            }
            moved = true;
        }
        return moved;
    }

    public final boolean isLongPressDragEnabled() {
        return true;
    }

    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // ItemTouchHelper passes a null holder for the idle state, so the cast runs only when a
        // drag starts. Scrolling is turned back on in case a swipe had turned it off.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            ((ItemStateListener) viewHolder).onItemSelected();
            if (!activity.recyclerView.getLayoutManager().scrollingEnabled)
                activity.recyclerView.getLayoutManager().scrollingEnabled = true;
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Alpha goes back to 1 and the row's drag styling is cleared before the save.
        viewHolder.itemView.setAlpha(1.0f);
        ((ItemStateListener) viewHolder).onItemCleared();
        activity.favoritesStore.save();
    }

    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
