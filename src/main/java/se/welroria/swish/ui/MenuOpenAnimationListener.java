/*
 * Listener for MainMenu's open-side animations: when one starts it shows its target, and for
 * menuLayout it also starts listOpenAnimation on menuList so the list animates in with the fade.
 * When one ends it shows the target and extraView and sets lastToggleTime to 0, lifting the
 * debounce.
 */
package se.welroria.swish.ui;

import android.view.View;
import android.view.animation.Animation;

final class MenuOpenAnimationListener implements Animation.AnimationListener
{
    final MainMenu menu;
    final View target;

    MenuOpenAnimationListener(MainMenu menu, View target)
    {
        this.menu = menu;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animation arg0)
    {
        this.target.setVisibility(View.VISIBLE);
        if (null != this.menu.extraView)
            this.menu.extraView.setVisibility(View.VISIBLE);
        this.menu.lastToggleTime = 0;
    }

    @Override
    public final void onAnimationRepeat(Animation arg0)
    {
        // Nothing to do.
    }

    @Override
    public final void onAnimationStart(Animation arg0)
    {
        this.target.setVisibility(View.VISIBLE);
        if (this.target.getId() == this.menu.menuLayout.getId())
        {
            this.menu.menuList.setVisibility(View.VISIBLE);
            this.menu.menuList.clearAnimation();
            this.menu.menuList.startAnimation(this.menu.listOpenAnimation);
            this.menu.menuList.setVisibility(View.VISIBLE);
        }
    }

}
