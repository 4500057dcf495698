/*
 * Closes the menu when extraView is tapped, ignoring taps within 820 ms of the last toggle unless
 * lastToggleTime is 0; close then applies the same debounce itself.
 */
package se.welroria.swish.ui;

import android.view.View;

final class MenuBackgroundClickListener implements View.OnClickListener
{
    final MainMenu menu;

    MenuBackgroundClickListener(MainMenu menu)
    {
        this.menu = menu;
    }

    @Override
    public final void onClick(final View arg0)
    {
        // Ignore clicks too soon after the last toggle.
        long now = System.currentTimeMillis();
        final int maxDistance = 820; // ms
        long timeSinceLastToggle = now - this.menu.lastToggleTime;
        if (0 < this.menu.lastToggleTime && timeSinceLastToggle < maxDistance)
            return;

        this.menu.close();
    }
}
