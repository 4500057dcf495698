// Stand-in for android.support.v7.widget.helper.ItemTouchHelper.Callback (recyclerview-v7 28.0.0).
package android.support.b.b.a;

import android.support.b.b.ad;
import android.support.b.b.bj;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public abstract class g extends ItemTouchHelper.Callback {

    /** getMovementFlags, the RecyclerView dropped. */
    public abstract int a(bj viewHolder);

    /** onMove, the RecyclerView dropped. */
    public abstract boolean a(bj viewHolder, bj target);

    /** isLongPressDragEnabled(). */
    public boolean b() {
        return super.isLongPressDragEnabled();
    }

    /** onSelectedChanged(ViewHolder, int); the holder is null when nothing is selected. */
    public void a(bj viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    /** clearView(RecyclerView, ViewHolder). */
    public void b(ad recyclerView, bj viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }

    /** onSwiped, both arguments dropped. */
    public abstract void g();

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return a((bj) viewHolder);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        return a((bj) viewHolder, (bj) target);
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return b();
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        a((bj) viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        b((ad) recyclerView, (bj) viewHolder);
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        g();
    }
}
