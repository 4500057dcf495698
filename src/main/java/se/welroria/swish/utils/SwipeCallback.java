package se.welroria.swish.utils;

import android.support.v7.widget.RecyclerView;

import se.welroria.swish.widget.SwipeListener;

/**
 * Told by a SwipeManager to open or close a row, and given the swipe events of the rows it tracks.
 */
public interface SwipeCallback extends SwipeListener {
    /**
     * keepOpen true opens the holder's button panel and false closes it.
     */
    void onSwipeStateChanged(RecyclerView.ViewHolder holder, boolean keepOpen);
}
