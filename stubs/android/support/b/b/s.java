// Stand-in for android.support.v7.widget.LinearLayoutManager, vertical (recyclerview-v7 28.0.0).
package android.support.b.b;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

public class s extends LinearLayoutManager {

    /** LinearLayoutManager(Context): the context is not used, so it is folded away. */
    public s(byte unused) {
        super((Context) null);
    }

    /** canScrollVertically(). */
    public boolean d() {
        return super.canScrollVertically();
    }

    @Override
    public final boolean canScrollVertically() {
        return d();
    }

    /** findFirstCompletelyVisibleItemPosition(). */
    public final int e() {
        return findFirstCompletelyVisibleItemPosition();
    }

    /** scrollToPosition(int). */
    public final void b(int position) {
        scrollToPosition(position);
    }
}
