// Stand-in for com.handmark.pulltorefresh.library.PullToRefreshBase.State (pull-to-refresh 2.1.1).
package com.handmark.pulltorefresh.library;

public enum q {
    RESET(PullToRefreshBase.State.RESET),
    PULL_TO_REFRESH(PullToRefreshBase.State.PULL_TO_REFRESH),
    RELEASE_TO_REFRESH(PullToRefreshBase.State.RELEASE_TO_REFRESH),
    REFRESHING(PullToRefreshBase.State.REFRESHING),
    MANUAL_REFRESHING(PullToRefreshBase.State.MANUAL_REFRESHING),
    OVERSCROLLING(PullToRefreshBase.State.OVERSCROLLING);

    public final PullToRefreshBase.State real;

    q(PullToRefreshBase.State real) {
        this.real = real;
    }
}
