// Stand-in for android.support.v7.widget.RecyclerView.Adapter (recyclerview-v7 28.0.0).
package android.support.b.b;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class ak extends RecyclerView.Adapter<bj> {

    /** The adapter's observable (mObservable): notifies the attached views of changes. */
    public final Observable a = new Observable();

    public final class Observable {
        /** notifyDataSetChanged(). */
        public void a() {
            notifyDataSetChanged();
        }

        /** notifyItemInserted(int). */
        public void a(int position) {
            notifyItemInserted(position);
        }

        /** notifyItemMoved(int, int). */
        public void a(int fromPosition, int toPosition) {
            notifyItemMoved(fromPosition, toPosition);
        }

        /** notifyItemRemoved(int). */
        public void b(int position) {
            notifyItemRemoved(position);
        }
    }

    /** getItemCount(). */
    public abstract int a();

    /** getItemViewType(int). */
    public int a(int position) {
        return 0;
    }

    /** getItemId(int). */
    public long b(int position) {
        return RecyclerView.NO_ID;
    }

    /** onCreateViewHolder(ViewGroup, int). */
    public abstract bj a(ViewGroup parent, int viewType);

    /** onBindViewHolder(bj, int). */
    public abstract void a(bj holder, int position);

    @Override
    public final int getItemCount() {
        return a();
    }

    @Override
    public final int getItemViewType(int position) {
        return a(position);
    }

    @Override
    public final long getItemId(int position) {
        return b(position);
    }

    @Override
    public final bj onCreateViewHolder(ViewGroup parent, int viewType) {
        return a(parent, viewType);
    }

    @Override
    public final void onBindViewHolder(bj holder, int position) {
        a(holder, position);
    }
}
