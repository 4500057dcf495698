/*
 * Lets the menu items be dragged vertically by a damped amount and springs them back on release.
 * On down it records the start point and restores the pressed-state text colors; on move it
 * ignores mostly horizontal motion, starts a drag once vertical travel from the start passes
 * dragThreshold, and moves menuItems by a twelfth of that travel; on up or cancel it animates the
 * offset back to zero. All gesture state lives in MainMenu fields, and one instance is shared by
 * the item container and every item.
 */
package se.welroria.swish.ui;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

final class MenuTouchListener implements View.OnTouchListener
{
    final MainMenu menu;

    MenuTouchListener(MainMenu menu)
    {
        this.menu = menu;
    }

    /**
     * This method implements the animation and dragging behaviours for the menu using touch events.
     */
    @Override
    public final boolean onTouch(final View view, final MotionEvent event)
    {
        // currentX gets the raw vertical coordinate and currentY the raw horizontal one; they are
        // assigned crosswise below, so touchStartX and lastTouchX hold horizontal positions and
        // touchStartY and lastTouchY vertical ones.
        final float currentX = event.getRawY();
        final float currentY = event.getRawX();

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // Reset the drag state and store touch point for later.
                this.menu.isDragging = false;
                this.menu.touchStartX = currentY;
                this.menu.touchStartY = currentX;
                this.menu.lastTouchX = currentY;
                this.menu.lastTouchY = currentX;
                this.menu.dragOffset = 0;
                // Stops any spring-back or drag translation still running on the container.
                this.menu.menuItems.clearAnimation();
                // view.findViewById returns the view itself when its id matches, so on an item
                // only that item is recolored, while on the container every item found is.
                if (null != MainMenu.textColorState)
                {
                    TextView layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idHjalp);
                    if (null != layoutItem)
                        layoutItem.setTextColor(MainMenu.textColorState);
                    layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idFavoriter);
                    if (null != layoutItem)
                        layoutItem.setTextColor(MainMenu.textColorState);
                    layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idBetala);
                    if (null != layoutItem)
                        layoutItem.setTextColor(MainMenu.textColorState);
                    layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idLoggaUt);
                    if (null != layoutItem)
                        layoutItem.setTextColor(MainMenu.textColorState);
                    layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idHem);
                    if (null != layoutItem)
                        layoutItem.setTextColor(MainMenu.textColorState);
                    layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idHandelser);
                    if (null != layoutItem)
                        layoutItem.setTextColor(MainMenu.textColorState);
                    layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idInstallningar);
                    if (null != layoutItem)
                        layoutItem.setTextColor(MainMenu.textColorState);
                }
                // Returning false lets the view handle the press normally, so a tap can still
                // become a click.
                return false;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Reset menu position to non-dragged.
                if (this.menu.isDragging)
                {
                    this.menu.isDragging = false;
                    // Far-negative sentinel: the next move sees both start values below -100000
                    // and restarts tracking from there.
                    this.menu.touchStartX = -1000000;
                    this.menu.touchStartY = -1000000;
                    // Springs the container from the current drag offset back to 0 over 80 ms;
                    // fillAfter is false, so nothing persists afterward.
                    Animation translateAnimation =
                        new TranslateAnimation(TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                            TranslateAnimation.ABSOLUTE, this.menu.dragOffset, TranslateAnimation.ABSOLUTE, 0);
                    this.menu.dragOffset = 0;
                    translateAnimation.setFillAfter(false);
                    translateAnimation.setDuration(80); // milliseconds
                    this.menu.menuItems.startAnimation(translateAnimation);
                    Resources res = view.getContext().getResources();

                    // Consuming the release keeps the view's own touch handling from seeing it, so
                    // a drag does not end in a click.
                    return true;
                }
                // Without a drag, the release passes through and a tap finishes as a normal click.
                return false;

            case MotionEvent.ACTION_MOVE:
                if (this.menu.touchStartX < -100000 && this.menu.touchStartY < -100000)
                {
                    // A move after a finished drag: start tracking from this point.
                    this.menu.touchStartX = currentY;
                    this.menu.touchStartY = currentX;
                    this.menu.lastTouchX = currentY;
                    this.menu.lastTouchY = currentX;
                    this.menu.isDragging = false;
                    this.menu.dragOffset = 0;
                    this.menu.menuItems.clearAnimation();
                }

                // Check if the user is moving the list horizontally. Only drag if we are drawn directly vertically.
                if (Math.abs(currentY - this.menu.lastTouchX) > Math.abs(currentX - this.menu.lastTouchY))
                {
                    // The user is moving more horizontally, stop paying attention to the drag. This will ensure animation
                	// remains but we no longer check for delta to start dragging.
                    this.menu.lastTouchX = event.getRawX();
                    this.menu.lastTouchY = event.getRawY();
                    // For example, a step 12 px across and 5 px down is horizontal, so only the
                    // last point moves, while 4 across and 10 down falls through to the drag test;
                    // the current flag is returned, so an ongoing drag keeps consuming events.
                    return this.menu.isDragging;
                }

                // Check if we are to register a dragging event.
                if (java.lang.Math.abs(this.menu.touchStartY - currentX) > this.menu.dragThreshold)
                {
                    if (!this.menu.isDragging) // We are now dragging, disable clicks.
                    {
                        // Resets each item to the plain text color, so the pressed-state colors
                        // set on down stop showing once a drag begins.
                        Resources res = view.getContext().getResources();
                        TextView layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idHjalp);
                        if (null != layoutItem)
                            layoutItem.setTextColor(res.getColor(se.welroria.swish.R.color.new_main_text_color));
                        layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idBetala);
                        if (null != layoutItem)
                            layoutItem.setTextColor(res.getColor(se.welroria.swish.R.color.new_main_text_color));
                        layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idFavoriter);
                        if (null != layoutItem)
                            layoutItem.setTextColor(res.getColor(se.welroria.swish.R.color.new_main_text_color));
                        layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idLoggaUt);
                        if (null != layoutItem)
                            layoutItem.setTextColor(res.getColor(se.welroria.swish.R.color.new_main_text_color));
                        layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idHem);
                        if (null != layoutItem)
                            layoutItem.setTextColor(res.getColor(se.welroria.swish.R.color.new_main_text_color));
                        layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idHandelser);
                        if (null != layoutItem)
                            layoutItem.setTextColor(res.getColor(se.welroria.swish.R.color.new_main_text_color));
                        layoutItem = (TextView)view.findViewById(se.welroria.swish.R.id.idInstallningar);
                        if (null != layoutItem)
                            layoutItem.setTextColor(res.getColor(se.welroria.swish.R.color.new_main_text_color));
                    }
                    // Stays true until up or cancel; later moves back inside the threshold return
                    // true without moving the items.
                    this.menu.isDragging = true;
                    this.menu.lastTouchX = currentY;
                    this.menu.lastTouchY = currentX;
                }
                else
                    return this.menu.isDragging;

                // For example, 120 px below the start gives a target offset of 10 px; animating
                // from the previous dragOffset over 30 ms with fillAfter holds the items at the
                // new offset between moves.
                Animation translateAnimation =
                    new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                        this.menu.dragOffset, Animation.ABSOLUTE, (currentX - this.menu.touchStartY) / 12);
                // Stored so the next move, or the release, animates from where this one ended.
                this.menu.dragOffset = (currentX - this.menu.touchStartY) / 12;
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(30); // milliseconds
                this.menu.menuItems.startAnimation(translateAnimation);
                break;

            default:
                // Other actions are not handled and pass through to the view.
                return false;
        }

        // Reached only after a drag move, which is consumed.
        return true;
    }
}
