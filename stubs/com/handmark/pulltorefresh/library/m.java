// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ScrollView> (pull-to-refresh 2.1.1).
package com.handmark.pulltorefresh.library;

import android.widget.ScrollView;

public interface m extends PullToRefreshBase.OnRefreshListener2<ScrollView> {

    /** onPullDownToRefresh, the view dropped. */
    void a();

    /** onPullUpToRefresh, the view dropped. */
    void b();

    @Override
    default void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        a();
    }

    @Override
    default void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        b();
    }
}
