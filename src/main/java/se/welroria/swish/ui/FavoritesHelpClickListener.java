/*
 * On click, opens FavoritesHelpActivity from the favorites screen with no intent flags, so it goes
 * on top of the current task.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

final class FavoritesHelpClickListener implements View.OnClickListener {
    final FavoritesActivity activity;

    FavoritesHelpClickListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, FavoritesHelpActivity.class);
        this.activity.startActivity(intent);
    }
}
