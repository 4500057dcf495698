// Stand-in for com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelSlideListener (slidinguppanel 3.2.1).
package com.sothree.slidinguppanel;

import android.view.View;

public interface e extends SlidingUpPanelLayout.PanelSlideListener {

    /** onPanelCollapsed, the panel dropped. */
    void a();

    /** onPanelSlide, the panel dropped. */
    void a(float slideOffset);

    @Override
    default void onPanelSlide(View panel, float slideOffset) {
        a(slideOffset);
    }

    @Override
    default void onPanelCollapsed(View panel) {
        a();
    }

    @Override
    default void onPanelExpanded(View panel) {
    }

    @Override
    default void onPanelAnchored(View panel) {
    }

    @Override
    default void onPanelHidden(View panel) {
    }
}
