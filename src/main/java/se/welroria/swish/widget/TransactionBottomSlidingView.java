/*
 * Row of up to three action buttons and a shadow view that slide in horizontally over a
 * FrameLayout. The constructor picks a button width from the screen width in dp, and
 * onFinishInflate looks up the children. setVisibleButtons stores which buttons are enabled and
 * sizes the shadow to their total width, and slideTo then positions the enabled buttons for an
 * open width. openWidth holds the last applied width and is shared by slideTo and setOpenWidth.
 */
package se.welroria.swish.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;

public class TransactionBottomSlidingView extends FrameLayout {

    private final String tag = "TBSV";

    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public View buttonBoxShadow;
    public int visibleCount = 0;
    public boolean firstVisible;
    private boolean secondVisible;
    private boolean thirdVisible;

    private int openWidth;
    private final int buttonWidth;
    private int screenWidth;

    public TransactionBottomSlidingView(final Context context) {
        this(context, null);
    }

    public TransactionBottomSlidingView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionBottomSlidingView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        // The context must be an Activity, since it is cast to reach the window manager.
        final DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Width in pixels; divided by pixels per dp below, 1080 pixels at density 3 gives 360 dp.
        screenWidth = displaymetrics.widthPixels;

        // Screen width in dp
        final int deviceWidth = (int) (screenWidth / TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f,
                MobilePaymentsApp.getAppContext().getResources().getDisplayMetrics()));
        // Screens narrower in dp than threeButtonMinWidthDp use the small button width.
        final int deviceThreeButtonWidth = MobilePaymentsApp.getInstance().threeButtonMinWidthDp;

        if(deviceWidth < deviceThreeButtonWidth) {
            // Adding 0.5 before the int cast rounds the pixel size to nearest, so 72.6 becomes 73.
            buttonWidth = (int) (getResources().getDimension(R.dimen.transaction_history_button_width_small) + 0.5);
        } else {
            buttonWidth = (int) (getResources().getDimension(R.dimen.transaction_history_button_width) + 0.5);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // slideTo and setVisibleButtons use these views, so both require a finished inflation of a
        // layout containing all four ids.
        firstButton = (Button) findViewById(R.id.btnFirst);
        secondButton = (Button) findViewById(R.id.btnSecond);
        thirdButton = (Button) findViewById(R.id.btnThird);
        buttonBoxShadow = findViewById(R.id.idButtonBoxShadow);
    }

    public void setOpenWidth(final int oWidth) {
        // Records the open width without moving anything; a later slideTo to the same width does
        // nothing.
        openWidth = oWidth;
    }

    /*
     * Slides the currently enabled buttons open to the specified width.
     */
    public final void slideTo(int x, final boolean showAllButtons) {
        // Negative widths clamp to 0, which hides every button and the shadow and resets
        // openWidth.
        if(x < 0) { x = 0; }

        if (openWidth != x) {

            if(x == 0) {
                openWidth = 0;
                firstButton.setVisibility(View.GONE);
                secondButton.setVisibility(View.GONE);
                thirdButton.setVisibility(View.GONE);
                buttonBoxShadow.setVisibility( View.GONE );
                this.invalidate();

            } else {

                // Visibility is reapplied only when opening from closed with some button enabled,
                // or when the previous open width equals the total enabled width.
                if((openWidth == 0) && (firstVisible || secondVisible || thirdVisible)) {
                    firstButton.setVisibility(firstVisible ? View.VISIBLE : View.GONE);
                    secondButton.setVisibility(secondVisible ? View.VISIBLE : View.GONE);
                    thirdButton.setVisibility(thirdVisible ? View.VISIBLE : View.GONE);
                    buttonBoxShadow.setVisibility( View.VISIBLE );
                }
                else if(openWidth == getDesiredWidth()) {
                    firstButton.setVisibility(firstVisible ? View.VISIBLE : View.GONE);
                    secondButton.setVisibility(secondVisible ? View.VISIBLE : View.GONE);
                    thirdButton.setVisibility(thirdVisible ? View.VISIBLE : View.GONE);
                    buttonBoxShadow.setVisibility( View.VISIBLE );
                }
                visibleCount = 0;
                if(firstVisible) { visibleCount += 1; }
                if(secondVisible) { visibleCount += 1; }
                if(thirdVisible) { visibleCount += 1; }

                int width;

                // Before layout the view width is 0, so the screen width is used instead.
                if(this.getWidth() == 0 && x > 0) {
                    width = screenWidth;
                } else { width = this.getWidth(); }

                int posX0 = 0;

                if(visibleCount == 1) {
                    // With showAllButtons the base is x, so positions start at 0; otherwise the
                    // base is the view width and the buttons enter from the right edge.
                    posX0 = (showAllButtons ? x : width) - x;
                    if(firstVisible) {
                        firstButton.setX(posX0);
                    } if(secondVisible) {
                        // When only the second button is enabled and showAllButtons is set, the
                        // hidden first and third are parked at 0.
                        if(showAllButtons) { firstButton.setX(0); }
                        secondButton.setX(posX0);
                        if(showAllButtons) { thirdButton.setX(0); }
                    } if(thirdVisible) {
                        thirdButton.setX(posX0);
                    }
                } else if(visibleCount == 2) {
                    posX0 = (showAllButtons ? x : width) - x;
                    final int posX1 = (showAllButtons ? x : width) - x/2;
                    if(firstVisible) {
                        firstButton.setX(posX0);
                        if(secondVisible) { secondButton.setX(posX1); }               
                        else { thirdButton.setX(posX1); }
                    } else {
                        secondButton.setX(posX0);
                        thirdButton.setX(posX1);
                    }
                } else if(visibleCount == 3) {
                    posX0 = (showAllButtons ? x : width) - x;
                    // Enabled buttons split the open width into equal shares: width 1080 and x 300
                    // give 780, 880 and 980, or 0, 100 and 200 with showAllButtons.
                    final int posX1 = (showAllButtons ? x : width) - (x * 2) / 3;
                    final int posX2 = (showAllButtons ? x : width) - x / 3;
                    firstButton.setX(posX0);
                    secondButton.setX(posX1);
                    thirdButton.setX(posX2);
                }

                // With no button enabled posX0 stays 0, so only the shadow is placed there.
                buttonBoxShadow.setX(posX0);
                this.invalidate();
                // Stored last, so the visibility checks above compared against the previous width.
                openWidth = x;
            }
        }
    }

    public final void setVisibleButtons(boolean btn0visible, boolean btn1visible, boolean btn2visible) {
        firstVisible = btn0visible;
        secondVisible = btn1visible;
        thirdVisible = btn2visible;
        visibleCount = 0;
        if (btn0visible) {
            visibleCount += 1;
        }
        if (btn1visible) {
            visibleCount += 1;
        }
        if (btn2visible) {
            visibleCount += 1;
        }

        // The shadow spans exactly the enabled buttons; its layout params must already be set.
        final ViewGroup.LayoutParams lp = buttonBoxShadow.getLayoutParams();
        lp.width = getDesiredWidth();

        buttonBoxShadow.setLayoutParams(lp);
    }

    public int getDesiredWidth() {
        // One buttonWidth per enabled button; two enabled at 73 pixels give 146.
        return (firstVisible ? buttonWidth : 0) + (secondVisible ? buttonWidth : 0)
                + (thirdVisible ? buttonWidth : 0);
    }
}
