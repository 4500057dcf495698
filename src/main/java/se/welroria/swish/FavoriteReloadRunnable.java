/*
 * Delayed retry posted by scheduleRetry: it reloads the stored favorite and resends its data,
 * doing nothing when none is usable.
 */
package se.welroria.swish;

final class FavoriteReloadRunnable implements Runnable {
    final MobilePaymentsApp owner;

    FavoriteReloadRunnable(MobilePaymentsApp owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        String[] favoriteData = owner.loadStoredFavorite();
        if (favoriteData != null)
            owner.sendFavorite(favoriteData[0]);
    }
}
