/*
 * Delayed retry posted by FavoriteResponseTask after a failed fetch; running it starts a new
 * favorites GET.
 */
package se.welroria.swish;

final class FavoriteFetchRunnable implements Runnable {
    final MobilePaymentsApp owner;

    FavoriteFetchRunnable(MobilePaymentsApp owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.fetchFavorites();
    }
}
