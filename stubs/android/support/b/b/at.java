// Stand-in for android.support.v7.widget.RecyclerView.LayoutManager (recyclerview-v7 28.0.0).
package android.support.b.b;

import android.support.v7.widget.RecyclerView;

public abstract class at extends RecyclerView.LayoutManager {
}
