package se.welroria.swish.utils;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.welroria.swish.R;
import se.welroria.swish.widget.SwipeListener;
import se.welroria.swish.widget.TransactionSwipeLayout;

/**
 * Keeps track of which list rows have their swipe panel open, by adapter position, and tells the
 * listener when a holder must be opened or closed. With singleOpen, opening a row closes the
 * others.
 */
public final class SwipeManager {

    /**
     * Every holder registered so far, in creation order.
     */
    public static final class HolderCache {
        final List holders = new ArrayList();

        public List getHolders() {
            return holders;
        }
    }

    final boolean singleOpen;
    SwipeCallback listener;
    // Positions whose panel is open
    public final Set openItems = new HashSet();
    public final HolderCache holderCache = new HolderCache();
    // Holder -> the position it was last bound to
    final Map positions = new HashMap();

    public SwipeManager(boolean singleOpen) {
        this.singleOpen = singleOpen;
    }

    public void setListener(SwipeCallback listener) {
        this.listener = listener;
    }

    /**
     * Makes the manager the swipe listener of the holder's row (loutCellMain) and returns the same
     * holder. The holder stays recyclable whatever the flag: a holder marked not recyclable would
     * be kept on screen by the list after its row is removed.
     */
    public RecyclerView.ViewHolder register(final RecyclerView.ViewHolder holder, boolean recyclable) {
        TransactionSwipeLayout layout = (TransactionSwipeLayout) holder.itemView.findViewById(R.id.loutCellMain);
        layout.setSwipeListener(new RowListener(holder));
        holderCache.holders.add(holder);
        return holder;
    }

    public void bind(RecyclerView.ViewHolder holder, int position) {
        positions.put(holder, Integer.valueOf(position));
    }

    public boolean isPositionOpen(int position) {
        return openItems.contains(Integer.valueOf(position));
    }

    public boolean isHolderOpen(RecyclerView.ViewHolder holder) {
        Integer position = (Integer) positions.get(holder);
        return position != null && openItems.contains(position);
    }

    /**
     * Closes every open row that has a holder and forgets all open positions.
     */
    public void reset() {
        closeOpenHolders(null);
        openItems.clear();
    }

    private void closeOpenHolders(RecyclerView.ViewHolder except) {
        for (int i = 0; i < holderCache.holders.size(); i++) {
            RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) holderCache.holders.get(i);
            if (holder != except && isHolderOpen(holder) && listener != null)
                listener.onSwipeStateChanged(holder, false);
        }
    }

    /**
     * A row's drag callback reports a settle only when its open state flips, so the position's
     * state is toggled and the row is told its new state.
     */
    final void onRowSettled(RecyclerView.ViewHolder holder) {
        Integer position = (Integer) positions.get(holder);
        if (position == null)
            return;
        boolean open = !openItems.remove(position);
        if (open) {
            if (singleOpen) {
                closeOpenHolders(holder);
                openItems.clear();
            }
            openItems.add(position);
        }
        if (listener != null)
            listener.onSwipeStateChanged(holder, open);
    }

    private final class RowListener implements SwipeListener {
        final RecyclerView.ViewHolder holder;

        RowListener(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onSwipeProgress(float progress) {
            if (listener != null)
                listener.onSwipeProgress(progress);
        }

        @Override
        public void onSwipeSettled() {
            onRowSettled(holder);
            if (listener != null)
                listener.onSwipeSettled();
        }
    }
}
