// Stand-in for android.support.v7.widget.RecyclerView.ViewHolder (recyclerview-v7 28.0.0).
package android.support.b.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class bj extends RecyclerView.ViewHolder {

    /** itemView. */
    public final View a;

    public bj(View itemView) {
        super(itemView);
        a = itemView;
    }

    /** getAdapterPosition(). */
    public final int d() {
        return getAdapterPosition();
    }
}
