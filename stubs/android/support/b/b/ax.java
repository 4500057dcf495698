// Stand-in for android.support.v7.widget.RecyclerView.OnScrollListener (recyclerview-v7 28.0.0).
package android.support.b.b;

import android.support.v7.widget.RecyclerView;

public abstract class ax extends RecyclerView.OnScrollListener {

    /** onScrollStateChanged(RecyclerView, int). */
    public void a(ad recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        a((ad) recyclerView, newState);
    }
}
