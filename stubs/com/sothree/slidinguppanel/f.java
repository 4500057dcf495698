// Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState (slidinguppanel 3.2.1).
package com.sothree.slidinguppanel;

public final class f {
    private f() {
    }

    public static final SlidingUpPanelLayout.PanelState EXPANDED = SlidingUpPanelLayout.PanelState.EXPANDED;
    public static final SlidingUpPanelLayout.PanelState COLLAPSED = SlidingUpPanelLayout.PanelState.COLLAPSED;
}
