/*
 * Routes taps on menu items by view id: for each known id it either closes the menu when the
 * current activity already is the target, or starts the target with CLEAR_TOP, SINGLE_TOP and
 * NO_ANIMATION plus EXTRA_LAUNCHED_FROM_MENU. Some targets depend on login or stored state, and
 * ids it does not know go to the delegate. It reads and writes MainMenu fields directly and, like
 * the other listeners, drops taps within 820 ms of the last toggle.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.view.View;

import se.welroria.swish.ActivationState;
import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.dialog.Direction;

final class MenuItemClickListener implements View.OnClickListener
{
    final MainMenu menu;
    final View.OnClickListener delegate;

    MenuItemClickListener(MainMenu menu, View.OnClickListener delegate)
    {
        this.menu = menu;
        this.delegate = delegate;
    }

    @Override
    public final void onClick(final View view)
    {
        // Ignore clicks too soon after the last toggle.
        long now = System.currentTimeMillis();
        final int maxDistance = 820; // ms
        long timeSinceLastToggle = now - this.menu.lastToggleTime;
        if (0 < this.menu.lastToggleTime && timeSinceLastToggle < maxDistance)
            return;

        // The branches compare against resource ids, so a view with none of these ids falls
        // through to the delegate.
        final int viewId = view.getId();
        if (viewId == se.welroria.swish.R.id.idHjalp) // Help
        {
            // When already on one of these three screens, the menu only closes instead of
            // relaunching.
            if (this.menu.activity instanceof TransactionsHelpActivity
                || this.menu.activity instanceof PaymentHelpActivity
                || this.menu.activity instanceof AboutActivity)
                this.menu.close();
            else
            {
                MobilePaymentsActivity.openedFromMenu = false;
                // The branding id is forwarded only when the application has one.
                String brandingId = ((MobilePaymentsApp)this.menu.activity.getApplication()).brandingId;
                Intent intent =
                    new Intent(this.menu.activity, AboutActivity.class);
                if (null != brandingId)
                    intent.putExtra("brandingId", brandingId);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_LAUNCHED_FROM_MENU", true);
                this.menu.activity.startActivity(intent);
            }
        }
        else if (viewId == se.welroria.swish.R.id.idBetala) // Payment
        {
            if (this.menu.activity instanceof PaymentActivity)
                this.menu.close();
            else
            {
                // Set even when the user is not logged in; in that case no activity starts and the
                // menu stays open.
                BaseActivity.launchedFromMenu = true;
                if (BaseActivity.isLoggedIn())
                {
                    Intent intent =
                        new Intent(this.menu.activity, PaymentActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_LAUNCHED_FROM_MENU", true);
                    this.menu.activity.startActivity(intent);
                    MobilePaymentsActivity.openedFromMenu = false;
                }
            }
        }
        else if (viewId == se.welroria.swish.R.id.idFavoriter) // favoriter
        {
            if (this.menu.activity instanceof FavoritesActivity)
                this.menu.close();
            else
            {
                // Opens only when a stored favorite exists and the activation state is not
                // NEED_TO_LOAD; otherwise the shared error dialog is shown over the current
                // activity.
                if (null != MobilePaymentsApp.getInstance().loadStoredFavorite()
                    && MobilePaymentsApp.getInstance().activationState != ActivationState.NEED_TO_LOAD)
                {
                    Intent intent = new Intent(this.menu.activity, FavoritesActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("EXTRA_LAUNCHED_FROM_MENU", true);
                    this.menu.activity.startActivity(intent);
                }
                else
                {
                    BaseActivity.errorDialog.setLocalError(20, 32);
                    BaseActivity.errorDialog.show(this.menu.activity);
                }
            }
        }
        else if (viewId == se.welroria.swish.R.id.idLoggaUt)
        {
            // The session is expired first, then openMainScreen either closes the menu on
            // MobilePaymentsActivity or starts that activity.
            MainMenu.clearAppState();// clear the app state and return to the main screen
            this.menu.openMainScreen();
        }
        else if (viewId == se.welroria.swish.R.id.idHem) // home
        {
            this.menu.openMainScreen();
        }
        else if (viewId == se.welroria.swish.R.id.idHandelser) // transactions
        {
            // The else below pairs with the inner instanceof test, so a tap while logged out does
            // nothing.
            if (BaseActivity.isLoggedIn())
                if (this.menu.activity instanceof TransactionsActivity)
                    this.menu.close();
                else
                {
                    // When isBankIdInstalled reports false, showNoConnection is called instead of
                    // loading transactions.
                    if (!MobilePaymentsApp.isBankIdInstalled())
                        this.menu.activity.showNoConnection();
                    else
                    {
                        MobilePaymentsActivity.openedFromMenu = true;
                        BaseActivity.launchedFromMenu = true;
                        // Loading is handed to the activity, and this branch does not call close.
                        this.menu.activity.loadTransactions(Direction.ANY.code, 0, 30, null, true, false);
                    }
                }
        }
        else if (viewId == se.welroria.swish.R.id.idInstallningar) // settings
        {
            if (this.menu.activity instanceof SettingsActivity)
                this.menu.close();
            else
            {
                Intent intent =
                    new Intent(this.menu.activity, SettingsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("EXTRA_LAUNCHED_FROM_MENU", true);
                this.menu.activity.startActivity(intent);
            }
        }
        else if (null != this.delegate)
            this.delegate.onClick(view);
        // Recorded for every tap that passed the debounce, whether or not anything was started.
        this.menu.selectedId = viewId;
        // Zero enter and exit animations for any activity started above.
        this.menu.activity.overridePendingTransition(0, 0);
    }
}
