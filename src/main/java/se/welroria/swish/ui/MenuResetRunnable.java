/*
 * Runs reset's delayed close, clearing lastToggleTime first so that close is never debounced.
 */
package se.welroria.swish.ui;

final class MenuResetRunnable implements Runnable
{
    final MainMenu menu;

    MenuResetRunnable(MainMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public final void run()
    {
        this.menu.lastToggleTime = 0;
        this.menu.close();
    }
}
