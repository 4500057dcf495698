/*
 * Starts PaymentActivity with the row's favorite number as the "phone" extra. It starts the
 * activity from the application context, so NEW_TASK is added, as Android requires for a
 * non-activity context.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.dialog.KeyValue;

final class FavoritePayClickListener implements View.OnClickListener {
    final FavoritesAdapter adapter;
    KeyValue favorite;

    FavoritePayClickListener(FavoritesAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        Intent intent = new Intent(this.adapter.context.getApplicationContext(), PaymentActivity.class);
        intent.putExtra("phone", this.favorite.value);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.adapter.context.getApplicationContext().startActivity(intent);
    }
}
