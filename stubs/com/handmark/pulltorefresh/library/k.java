// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener<ScrollView> (pull-to-refresh 2.1.1).
package com.handmark.pulltorefresh.library;

import android.widget.ScrollView;

public interface k extends PullToRefreshBase.OnPullEventListener<ScrollView> {

    /** onPullEvent, its arguments dropped. */
    void a();

    @Override
    default void onPullEvent(PullToRefreshBase<ScrollView> refreshView, PullToRefreshBase.State state,
            PullToRefreshBase.Mode direction) {
        a();
    }
}
