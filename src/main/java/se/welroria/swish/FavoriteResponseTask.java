/*
 * Handles the result of the favorites GET started by fetchFavorites. A body containing result 200
 * settles the state and stores that body as the favorite data. Any other body re-runs
 * resolveActivationState. A null result schedules a retry while a request is pending.
 */
package se.welroria.swish;

import android.os.Handler;

import java.io.UnsupportedEncodingException;

import se.welroria.swish.network.BytesRequestTask;
import se.welroria.swish.utils.ActivityTracker;

final class FavoriteResponseTask extends BytesRequestTask {
  final MobilePaymentsApp owner;

  private FavoriteResponseTask(MobilePaymentsApp app) {
    owner = app;
  }

  @Override
  protected final void onPostExecute(Object result) {
    byte[] bytes = (byte[]) result;
    if (bytes != null) {
      try {
        String response = new String(bytes, "UTF-8");
        if (response.contains("\"result\":\"200\"")) {
          owner.requestPending = false;
          owner.activationState = ActivationState.NO_ACTION_NEEDED;
          owner.saveFavoriteState(response, ActivationState.NO_ACTION_NEEDED);
        } else {
          owner.resolveActivationState();
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    } else if (owner.requestPending) {
      if (!ActivityTracker.isInForeground()) {
        owner.requestPending = false;
        return;
      }
      Handler handler = new Handler();
      // The first retry waits 10 s and later ones 30 s, because the flag is cleared here; in the
      // background the pending flag is dropped instead.
      int delayMs = owner.useShortRetry ? 10000 : 30000;
      owner.useShortRetry = false;
      handler.postDelayed(new FavoriteFetchRunnable(owner), delayMs);
    }
  }

  FavoriteResponseTask(MobilePaymentsApp app, byte unused) {
    this(app);
  }
}
