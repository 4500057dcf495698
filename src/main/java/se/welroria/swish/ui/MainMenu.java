/*
 * Drives a menu overlaid on an activity's content: the constructor finds the menu views, sizes the
 * content to the screen height, wires click and touch listeners and preloads every animation, and
 * open and close then play paired animations on the content, menuLayout, its list and an optional
 * extra view. The visibility of menuLayout is the open state that isOpen reads. lastToggleTime is
 * shared with the listener classes as a debounce: open, close and the click listeners ignore calls
 * within 820 ms of the last toggle unless the field is 0, which the open-animation listener and
 * reset's delayed runnable set. Item margins depend on whether the logout row is shown, a choice
 * mirrored in the application-wide logoutRowShown and menuItemMargin fields.
 */
package se.welroria.swish.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import se.welroria.swish.MobilePaymentsApp;

public final class MainMenu
{
    /**
     * Read once from an integer resource; it is the end angle of rotateInAnimation and the start
     * angle of rotateOutAnimation.
     */
    private final int rotationDegrees;
    BaseActivity activity;
    View.OnClickListener listener = null;
    /**
     * View id of the last item tapped, written by MenuItemClickListener after every tap that
     * passes its debounce.
     */
    int selectedId;
    /**
     * Children of idParentItems in layout order, each cast to TextView; open labels indices 0 to
     * 6, so the container needs at least seven TextView children.
     */
    TextView[] items;
    /**
     * The idLoggaUt row; open and reset check it for null before use.
     */
    View logoutView = null;
    RelativeLayout menuLayout;
    LinearLayout menuList;
    /**
     * View found by containerId; stays null when containerId is 0 or the view is missing, and
     * open, close, hideAll and the open-animation listener check for null.
     */
    View extraView;
    /**
     * Found by contentLayoutId; hideAll, open and close use it directly, so they expect it to be
     * non-null.
     */
    View contentView;
    Animation fadeInFast;
    Animation fadeOutFast;
    Animation fadeIn;
    Animation fadeOut;
    Animation listOpenAnimation;
    Animation listCloseAnimation;
    Animation openMenuAnimation;
    Animation closeMenuAnimation;
    Animation rotateInAnimation;
    Animation rotateOutAnimation;
    LinearLayout menuItems;
    /**
     * Gesture state owned by MenuTouchListener: start and last positions of the current touch,
     * whether a vertical drag is in progress, and the vertical offset last applied to menuItems.
     */
    float touchStartX;
    float touchStartY;
    float lastTouchX;
    float lastTouchY;
    boolean isDragging = false;
    /**
     * Holds -1 until the constructor sets it to 9 dp in pixels; vertical travel beyond it starts a
     * drag.
     */
    float dragThreshold = -1;
    float dragOffset;
    View.OnClickListener itemClickListener = null;
    /**
     * Static, so the color state list is parsed by the first menu constructed and reused by later
     * ones; stays null if parsing fails.
     */
    static ColorStateList textColorState = null;
    /**
     * Time in ms of the last accepted open or close; 0 means the next toggle is never debounced.
     */
    long lastToggleTime = 0;

    public MainMenu(BaseActivity activity, int contentLayoutId, int containerId, View.OnClickListener listener)
    {
        this.activity = activity;
        // Called before the static screen size fields are read further down in this constructor.
        BaseActivity.updateScreenSize(activity);
        this.menuLayout = (RelativeLayout)this.activity.findViewById(se.welroria.swish.R.id.idMainMenuApplication);
        // Starting INVISIBLE makes isOpen report false until open runs.
        this.menuLayout.setVisibility(View.INVISIBLE);
        // A containerId of 0 means no extra view, and extraView then stays null.
        if (0 != containerId)
            this.extraView = activity.findViewById(containerId);
        if (null != this.extraView)
        {
            this.extraView.setVisibility(View.GONE);
            this.extraView.setOnClickListener(new MenuBackgroundClickListener(this));
        }
        this.menuList = (LinearLayout)this.menuLayout.findViewById(se.welroria.swish.R.id.idMenuList);
        this.logoutView = this.menuLayout.findViewById(se.welroria.swish.R.id.idLoggaUt);
        this.rotationDegrees = activity.getResources().getInteger(se.welroria.swish.R.integer.content_rotation_degrees_on_menu_display);
        // Any failure while parsing is swallowed and leaves the field null, which
        // MenuTouchListener checks before recoloring items.
        if (null == textColorState)
        {
            try {
                XmlResourceParser parser = activity.getResources().getXml(se.welroria.swish.R.drawable.new_menu_item_state);
                textColorState = ColorStateList.createFromXml(activity.getResources(), parser);
            } catch (Exception e) {
                //Nothing to do
            }
        }

        this.menuLayout.setOnClickListener(new MenuLayoutClickListener(this));

        // Initialize layout scaling.
        this.contentView = activity.findViewById(contentLayoutId);
        // Forces the content to the full screen height; skipped while that height is not known (0
        // or less).
        if (null != this.contentView && BaseActivity.screenHeightPx > 0)
        {
            if (this.contentView.getLayoutParams() instanceof android.widget.LinearLayout.LayoutParams)
            {
                android.widget.LinearLayout.LayoutParams params =
                    (android.widget.LinearLayout.LayoutParams)this.contentView.getLayoutParams();
                params.height = BaseActivity.screenHeightPx;
                this.contentView.setLayoutParams(params);
            }
            else if (this.contentView.getLayoutParams() instanceof android.widget.RelativeLayout.LayoutParams)
            {
                android.widget.RelativeLayout.LayoutParams params =
                    (android.widget.RelativeLayout.LayoutParams)this.contentView.getLayoutParams();
                params.height = BaseActivity.screenHeightPx;
                this.contentView.setLayoutParams(params);
            }
            else if (this.contentView.getLayoutParams() instanceof ViewGroup.LayoutParams)
            {
                ViewGroup.LayoutParams params = this.contentView.getLayoutParams();
                params.height = BaseActivity.screenHeightPx;
                this.contentView.setLayoutParams(params);
            }
            else
            {
                // Reached only when the view has no layout params yet, since any non-null params
                // pass the ViewGroup.LayoutParams test above.
                this.contentView.setMinimumHeight(BaseActivity.screenHeightPx);
            }
        }

        this.listener = listener;
        this.menuItems = (LinearLayout)this.menuLayout.findViewById(se.welroria.swish.R.id.idParentItems);
        this.items = new TextView[menuItems.getChildCount()];
        // Converts 9 dp to pixels, for example 27 px at a density of 3.
        this.dragThreshold =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9,
                activity.getResources().getDisplayMetrics());
        // One touch listener is shared by the container and every item, so a drag can begin on any
        // row.
        MenuTouchListener touchListener = new MenuTouchListener(this);
        this.menuItems.setOnTouchListener(touchListener);
        // Wraps the caller's listener: menu ids are handled inside it and any other id is passed
        // to listener.
        this.itemClickListener = new MenuItemClickListener(this, listener);
        for (int i = 0; i < this.items.length; i++)
        {
            this.items[i] = (TextView)this.menuItems.getChildAt(i);
            this.items[i].setOnClickListener(itemClickListener);
            this.items[i].setOnTouchListener(touchListener);
        }
        // Open-side animations get MenuOpenAnimationListener, which lifts the debounce when they
        // end, while close-side ones get AnimationVisibilityListener; the fields are null on a
        // fresh instance, so each animation is loaded once per MainMenu.
        if (null == this.fadeInFast)
        {
            this.fadeInFast = AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.fade_in_fast);
            this.fadeInFast.setFillAfter(false);
            this.fadeInFast.setFillBefore(false);
            this.fadeInFast.setAnimationListener(createAnimationListener(this.extraView));
        }
        if (null == this.fadeOutFast)
        {
            this.fadeOutFast = AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.fade_out_fast);
            this.fadeOutFast.setFillAfter(false);
            this.fadeOutFast.setFillBefore(false);
            this.fadeOutFast.setAnimationListener(createVisibilityListener(this.extraView, true));
        }
        if (null == this.fadeIn)
        {
            this.fadeIn = AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.fade_in);
            this.fadeIn.setFillAfter(false);
            this.fadeIn.setFillBefore(true);
            this.fadeIn.setAnimationListener(createAnimationListener(this.menuLayout));
        }
        if (null == this.fadeOut)
        {
            this.fadeOut = AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.fade_out);
            this.fadeOut.setFillAfter(true);
            this.fadeOut.setFillBefore(false);
            // fillAfter keeps the faded end state until the listener sets menuLayout GONE and
            // clears the animation.
            this.fadeOut.setAnimationListener(createVisibilityListener(this.menuLayout, true));
        }
        if (null == this.listOpenAnimation)
        {
            this.listOpenAnimation =
                AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.list_animation_open_menu);
            this.listOpenAnimation.setFillAfter(true);
            this.listOpenAnimation.setFillBefore(true);
            this.listOpenAnimation.setAnimationListener(createAnimationListener(this.menuList));
        }
        if (null == this.listCloseAnimation)
        {
            this.listCloseAnimation =
                AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.list_animation_close_menu);
            this.listCloseAnimation.setFillAfter(true);
            this.listCloseAnimation.setFillBefore(true);
            // hideOnEnd is false here, so the list keeps its visibility when the close ends and
            // only the animation, with its fillAfter end state, is cleared.
            this.listCloseAnimation.setAnimationListener(createVisibilityListener(this.menuList, false));
        }
        if (null == this.openMenuAnimation)
        {
            this.openMenuAnimation =
                AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.animation_open_menu);
            this.openMenuAnimation.setFillAfter(true);
            this.openMenuAnimation.setFillBefore(false);
            this.openMenuAnimation.setAnimationListener(createAnimationListener(this.contentView));
        }
        if (null == this.closeMenuAnimation)
        {
            this.closeMenuAnimation =
                AnimationUtils.loadAnimation(activity, se.welroria.swish.R.anim.animation_close_menu);
            this.closeMenuAnimation.setFillAfter(false);
            this.closeMenuAnimation.setFillBefore(true);
            this.closeMenuAnimation.setAnimationListener(createVisibilityListener(this.contentView, false));
        }
        if (null == this.rotateInAnimation)
        {
            // The rotations have no listener, so they never reset lastToggleTime; fillAfter keeps
            // the content at its end angle once each rotation finishes.
            this.rotateInAnimation = new Rotate3dAnimation(0, this.rotationDegrees);
            this.rotateInAnimation.setFillAfter(true);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            this.rotateInAnimation.setInterpolator(interpolator);
        }
        if (null == this.rotateOutAnimation)
        {
            this.rotateOutAnimation = new Rotate3dAnimation(this.rotationDegrees, 0);
            this.rotateOutAnimation.setFillAfter(true);
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            this.rotateOutAnimation.setInterpolator(interpolator);
        }

        // Shift the menu list to the right on narrow screens.
        if (BaseActivity.screenWidthDp < 350)
        {
            // Replaces the list's layout-file params: it fills the parent, is aligned right, has
            // its left edge aligned to imageSwishLogo and gets a 40 dp left margin.
            RelativeLayout.LayoutParams paramsList = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // For example 40 dp is 120 px at a density of 3.
            int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,activity.getResources().getDisplayMetrics());
            paramsList.setMargins(width, 0, 0, 0);
            paramsList.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            paramsList.addRule(RelativeLayout.ALIGN_LEFT, se.welroria.swish.R.id.imageSwishLogo);
            this.menuList.setLayoutParams(paramsList);
        }

        this.activity.shrinkMargins(se.welroria.swish.R.id.imageLineView);
        this.activity.shrinkMargins(se.welroria.swish.R.id.imageSwishLogo);

        // Screens shorter than 560 dp also get the item container's margins shrunk.
        if (BaseActivity.screenHeightDp < 560)
        {
            this.activity.shrinkMargins(se.welroria.swish.R.id.idParentItems);
        }

        // Applies margins from the application-wide menuItemMargin before any open has measured
        // the items.
        this.updateItemMargins();
    }

    private Animation.AnimationListener createAnimationListener(View parent)
    {
        return new MenuOpenAnimationListener(this, parent);
    }

    /**
     * gone chooses whether the view ends GONE or keeps its visibility when the animation finishes.
     */
    private Animation.AnimationListener createVisibilityListener(View animatedView, boolean gone)
    {
        return new AnimationVisibilityListener(this, animatedView, gone);
    }

    /**
     * Closes the menu when already on MobilePaymentsActivity; otherwise starts it with CLEAR_TOP
     * and SINGLE_TOP, which brings an existing instance in the task to the front instead of
     * stacking a new one.
     */
    protected final void openMainScreen()
    {
        if (this.activity instanceof MobilePaymentsActivity)
            this.close();
        else
        {
            Intent intent = new Intent(MobilePaymentsApp.getAppContext(), MobilePaymentsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent.putExtra("EXTRA_LAUNCHED_FROM_MENU", true);
            this.activity.startActivity(intent);
        }
    }

    /**
     * itemId is an index into items, not a view id: the matching item gets the "500" cached
     * typeface and the rest get "300", or bold and normal when fontCache is null; an index outside
     * the array leaves every item in the non-highlighted style.
     */
    public final void highlightItem(int itemId)
    {
        for (int i = 0; i < this.items.length; i++)
        {
            if (i == itemId)
            {
                if (null == BaseActivity.fontCache)
                    this.items[i].setTypeface(null, android.graphics.Typeface.BOLD);
                else this.items[i].setTypeface((Typeface)BaseActivity.fontCache.get("500"));
            } else
            {
                if (null == BaseActivity.fontCache)
                    this.items[i].setTypeface(null, android.graphics.Typeface.NORMAL);
                else this.items[i].setTypeface((Typeface)BaseActivity.fontCache.get("300"));
            }
        }
    }

    /**
     * Expires the application's session; the logout tap calls this before returning to the main
     * screen.
     */
    final static void clearAppState()
    {
        MobilePaymentsApp.getInstance().expireSession();
    }

    /**
     * Puts every animated view into its resting closed state with animations cleared, so a
     * half-finished open or close leaves no fill-after transform behind; open and close call it
     * first.
     */
    final void hideAll()
    {
        this.menuLayout.setVisibility(View.INVISIBLE);
        this.menuLayout.clearAnimation();

        this.menuList.setVisibility(View.VISIBLE);
        this.menuList.clearAnimation();

        if (null != this.extraView)
        {
            this.extraView.setVisibility(View.GONE);
            this.extraView.clearAnimation();
        }
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.clearAnimation();
    }

    public final void open()
    {
        // For example, with lastToggleTime 1000 a call at 1500 is ignored (500 < 820) and one at
        // 1900 proceeds; a value of 0 disables the check.
        if (0 < this.lastToggleTime && System.currentTimeMillis() - this.lastToggleTime < 820)
            return;

        this.lastToggleTime = System.currentTimeMillis();
        this.hideAll();
        // The logout row is shown only while a session is active. logoutRowShown mirrors that
        // choice and is read later by updateItemMargins.
        if (null != this.logoutView)
        {
            if (MobilePaymentsApp.getInstance().isSessionActive())
            {
                // A shown logout row means zero margins; without it the margins are a twelfth of
                // the item height.
                this.setItemMargins(true);
                this.logoutView.setVisibility(View.VISIBLE);
                MobilePaymentsApp.getInstance().logoutRowShown = true;
            } else
            {
                this.setItemMargins(false);
                this.logoutView.setVisibility(View.GONE);
                MobilePaymentsApp.getInstance().logoutRowShown = false;
            }
        }
        this.contentView.setVisibility(View.VISIBLE);
        // The content rotates while the extra view and the menu fade in.
        this.contentView.startAnimation(this.rotateInAnimation);
        if (null != this.extraView)
        {
            this.extraView.setVisibility(View.VISIBLE);
            this.extraView.startAnimation(this.fadeInFast);
        }
        // Set VISIBLE now so isOpen reports true at once; fadeIn's listener starts the list
        // animation when the fade begins.
        this.menuLayout.setVisibility(View.VISIBLE);
        this.menuLayout.clearAnimation();
        this.menuLayout.startAnimation(this.fadeIn);

        // Set the item labels.
        this.items[0].setText(se.welroria.swish.R.string.new_menu1);
        this.items[1].setText(se.welroria.swish.R.string.new_menu2);
        this.items[2].setText(se.welroria.swish.R.string.new_menu7);
        this.items[3].setText(se.welroria.swish.R.string.new_menu3);
        this.items[4].setText(se.welroria.swish.R.string.new_menu4);
        this.items[5].setText(se.welroria.swish.R.string.new_menu5);
        this.items[6].setText(se.welroria.swish.R.string.new_menu6);
    }

    /**
     * Reuses item 2's layout params for every item. When the logout row is hidden, the stored
     * menuItemMargin value is used as the top and bottom margin; otherwise margins are zero.
     */
    public final void updateItemMargins()
    {
        LinearLayout.LayoutParams params =
            (android.widget.LinearLayout.LayoutParams)this.items[2].getLayoutParams();
        // Margins are applied only when logoutRowShown is false and the row really is GONE; if
        // either check fails, the margins are zero.
        if (!MobilePaymentsApp.getInstance().logoutRowShown && this.logoutView.getVisibility() == View.GONE)
        {
            // menuItemMargin is the value setItemMargins last stored, for example 8 px for 96 px
            // tall items.
            params.setMargins(0, MobilePaymentsApp.getInstance().menuItemMargin, 0,
                MobilePaymentsApp.getInstance().menuItemMargin);
            for (int i = 0; i < this.items.length; i++)
                this.items[i].setLayoutParams(params);
        } else
        {
            params.setMargins(0, 0, 0, 0);
            for (int i = 0; i < this.items.length; i++)
                this.items[i].setLayoutParams(params);
        }
    }

    public final void hideContent()
    {
        if (null != this.contentView)
            this.contentView.setVisibility(View.INVISIBLE);
    }

    public final void showContent()
    {
        if (null != this.contentView)
            this.contentView.setVisibility(View.VISIBLE);
    }

    /**
     * Snaps the menu to its open look without animation and with the content hidden, then after 10
     * ms runs a regular close, so the closing animation plays from an open start.
     */
    public final void reset()
    {
        // Cleared so the delayed close is not swallowed by the debounce; MenuResetRunnable clears
        // it again before calling close.
        this.lastToggleTime = 0;
        // Unlike open, this leaves the item margins unchanged.
        if (null != this.logoutView)
        {
            if (MobilePaymentsApp.getInstance().isSessionActive())
            {
                this.logoutView.setVisibility(View.VISIBLE);
                MobilePaymentsApp.getInstance().logoutRowShown = true;
            } else
            {
                this.logoutView.setVisibility(View.GONE);
                MobilePaymentsApp.getInstance().logoutRowShown = false;
            }
        }

        this.hideContent();
        this.menuList.clearAnimation();
        this.menuList.setVisibility(View.VISIBLE);
        this.menuLayout.clearAnimation();
        this.menuLayout.setVisibility(View.VISIBLE);
        // new Handler() binds to the calling thread's Looper, so reset must run on a thread that
        // has one, such as the UI thread.
        Handler handler = new Handler();
        handler.postDelayed(new MenuResetRunnable(this), 10);

    }

    public final void close()
    {
        // Ignore calls too soon after the last toggle.
        long now = System.currentTimeMillis();
        final int maxDistance = 820; // ms
        long timeSinceLastToggle = now - this.lastToggleTime;
        if (0 < this.lastToggleTime && timeSinceLastToggle < maxDistance)
            return;

        // No close-side listener resets lastToggleTime, so unlike after an open, the debounce
        // after a close runs its full 820 ms unless something else clears the field.
        this.lastToggleTime = System.currentTimeMillis();
        this.hideAll();
        this.menuList.startAnimation(this.listCloseAnimation);
        // hideAll has just made menuLayout INVISIBLE; fadeOut's listener sets it VISIBLE when the
        // fade starts and GONE when it ends, so isOpen reads true again while the fade plays.
        this.menuLayout.startAnimation(this.fadeOut);
        if (null != this.extraView)
        {
            // Its listener makes extraView VISIBLE again when fadeOutFast starts and GONE when it
            // ends.
            this.extraView.setVisibility(View.INVISIBLE);
            this.extraView.startAnimation(this.fadeOutFast);
        }
        this.contentView.setVisibility(View.VISIBLE);
        this.contentView.startAnimation(this.rotateOutAnimation);
    }

    public final boolean isOpen()
    {
        // Only VISIBLE counts as open; INVISIBLE after hideAll and GONE after a finished fade both
        // read as closed.
        return this.menuLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only ever closes: an open menu gets close() and false is returned, otherwise nothing happens
     * and true is returned; a close that the debounce ignores still returns false.
     */
    public final boolean toggle()
    {
        boolean isOpenNow = true;
        if (this.isOpen())
        {
            this.close();
            isOpenNow = false;
        }

        return isOpenNow;
    }

    /**
     * A true argument sets zero margins. Otherwise the margin is one twelfth of the first item's
     * height, for example 96 px gives 8 px, and that value is stored in menuItemMargin. A height
     * under 12 px gives 0, and menuItemMargin keeps its earlier value.
     */
    private void setItemMargins(boolean reset)
    {
        // getHeight is 0 before the items are laid out, which yields zero margins and leaves
        // menuItemMargin unchanged.
        int margins = this.items[0].getHeight();
        if (!reset)
        {
            margins = margins / 12;
            if (margins == 0)
                ;
            else
                MobilePaymentsApp.getInstance().menuItemMargin = margins;
        } else
            margins = 0;

        // One fresh params object, shared by all items, replaces their current params, including
        // any set by updateItemMargins.
        LinearLayout.LayoutParams params =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, margins, 0, margins);
        for (int i = 0; i < this.items.length; i++)
            this.items[i].setLayoutParams(params);
    }
}
