// Stand-in for android.support.v7.widget.RecyclerView (recyclerview-v7 28.0.0).
package android.support.b.b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ad extends RecyclerView {

    /** The scroll listeners (mScrollListeners); callers create it when null. */
    public List<ax> t;

    public ad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (t != null) {
                    for (ax listener : new ArrayList<>(t)) {
                        listener.onScrollStateChanged(recyclerView, newState);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (t != null) {
                    for (ax listener : new ArrayList<>(t)) {
                        listener.onScrolled(recyclerView, dx, dy);
                    }
                }
            }
        });
    }

    /** fling(int, int). */
    public boolean a(int velocityX, int velocityY) {
        return super.fling(velocityX, velocityY);
    }

    @Override
    public final boolean fling(int velocityX, int velocityY) {
        return a(velocityX, velocityY);
    }

    public void setLayoutManager(at layout) {
        super.setLayoutManager(layout);
    }
}
