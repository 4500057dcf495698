/*
 * Swallows touch events: returning true from onTouch marks every event handled, so the attached
 * view runs no default touch handling.
 */
package se.welroria.swish.ui;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final FavoritesActivity activity;

    ConsumeTouchListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
