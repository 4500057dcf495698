/*
 * Shows one transaction row whose content is dragged sideways to uncover a button panel, and opens
 * the transaction's details on a tap. onTouchEvent adds up movement since the last down to tell a
 * tap from a drag, switches the list's vertical scrolling off during sideways movement and passes
 * events to the ViewDragHelper, whose SwipeDragCallback clamps and settles the content while
 * computeScroll animates it. onInterceptTouchEvent takes events from children only once the helper
 * is dragging. onFinishInflate binds the child views used throughout, and setRecyclerView,
 * setSwipeListener and a transaction must be set before touches arrive, since the touch and drag
 * code uses them without null checks.
 */
package se.welroria.swish.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import se.welroria.swish.MobilePaymentsApp;
import se.welroria.swish.R;
import se.welroria.swish.dialog.Payment;
import se.welroria.swish.dialog.PaymentRequest;
import se.welroria.swish.ui.EventsDetailActivity;
import se.welroria.swish.ui.TransactionsActivity;

public class TransactionSwipeLayout extends RelativeLayout {

    public View eventContent;

    public TransactionBottomSlidingView slidingView;
    private TextView favoriteNameView;
    private TextView favoriteNumberView;
    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public View buttonBoxShadow;
    private View colorView;
    private TextView paymentDateView;
    private TextView personNameView;
    private TextView amountView;
    private TextView currencyView;

    /**
     * Data for the details screen; it is read on a tap, so it must be set first.
     */
    public PaymentRequest transaction;

    /**
     * Passed to the details screen as its history extra.
     */
    public boolean showHistory;
    /**
     * When set, the next layout with unchanged bounds leaves the content at its layout position
     * and clears the flag.
     */
    public boolean restoreContent;

    //animations
    public int animationDuration = 500;

    /**
     * Position of the previous touch event, stored after each event so the next move measures from
     * it.
     */
    private float lastX;
    private float lastY;

    /**
     * Movement added up since the last down; it decides tap versus drag and horizontal versus
     * vertical.
     */
    private float deltaX;
    private float deltaY;

    /**
     * Rest left of the content in pixels, rounded by adding 0.5 before truncating, so 15.6 becomes
     * 16.
     */
    public final int leftMargin = (int) (getResources().getDimension(R.dimen.transaction_history_topview_leftmargin) + 0.5);
    /**
     * Right limit of the drag in pixels, rounded the same way.
     */
    final int eventColorWidth = (int) (getResources().getDimension(R.dimen.transaction_history_event_color_width) + 0.5);

    SwipeListener swipeListener;
    /**
     * Created in onFinishInflate; delays the done runnable by 300 ms after a swipe settles.
     */
    Handler handler;
    Runnable swipeDoneRunnable = new SwipeDoneRunnable(this);

    public boolean interceptEnabled = false;

    /**
     * Declared before the helper because field initialisers run in order and the helper is built
     * from this callback.
     */
    public SwipeDragCallback dragCallback = new SwipeDragCallback(this);
    public ViewDragHelper dragHelper = ViewDragHelper.create(this, dragCallback);

    /**
     * Display width in pixels, read once in the constructor; used as the content's right edge when
     * a row is reset.
     */
    public int screenWidth;

    /**
     * Time of the last tap that was acted on; taps within the following 1000 ms are swallowed.
     */
    private long lastClickTime = 0;

    public ControlledFlingRecyclerView recyclerView;

    public TransactionSwipeLayout(Context context) {
        this(context, null);
    }

    public TransactionSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransactionSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        // The context must be an Activity, as the display width is read through a cast to one; any
        // other context throws ClassCastException.
        super(context, attrs, defStyle);
        // Cache the width of the screen
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenWidth = displaymetrics.widthPixels;
    }

    /**
     * Marks the row open in the drag callback directly, so no onSwipeSettled notice is queued.
     */
    public final void enableSwipe() {
        dragCallback.isOpen = true;
    }

    /**
     * Marks the row closed the same way, as LayoutAnimationListener does after its reset.
     */
    public final void disableSwipe() {
        dragCallback.isOpen = false;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Move the captured view along while the drag helper is settling, and ask for another
        // frame until it is done. The return to idle is posted so the state changes after this
        // scroll pass, not during it.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Bind our "id" children so we don't have to call findViewById everywhere
        eventContent = findViewById(R.id.idEventContent);

        slidingView = (TransactionBottomSlidingView) findViewById(R.id.bottom_sliding_view);

        colorView = findViewById(R.id.idEventColor);
        paymentDateView = (TextView) findViewById(R.id.txtPaymentDate);
        personNameView = (TextView) findViewById(R.id.txtPersonName);

        amountView = (TextView) findViewById(R.id.txtAmount);
        currencyView = (TextView) findViewById(R.id.txtCurrency);
        firstButton = (Button) findViewById(R.id.btnFirst);
        secondButton = (Button) findViewById(R.id.btnSecond);
        thirdButton = (Button) findViewById(R.id.btnThird);
        buttonBoxShadow = findViewById(R.id.idButtonBoxShadow);
        favoriteNameView = (TextView) findViewById(R.id.txtFavoriteName);
        favoriteNumberView = (TextView) findViewById(R.id.txtFavoriteNumber);

        // The handler binds to the inflating thread's looper, where the posted done runnables run.
        handler = new Handler();
        slidingView.setVisibleButtons(true, true, true);
    }

    /**
     * Intercepts only once the drag helper is dragging, so children keep receiving taps
     * until a horizontal drag starts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewDragHelper viewDragHelper = this.dragHelper;
        int action = MotionEventCompat.getActionMasked(ev);
        int actionIndex = MotionEventCompat.getActionIndex(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture drops whatever the helper was tracking before.
            viewDragHelper.cancel();
        }
        // Every event feeds the velocity tracker, so release velocities cover the whole gesture.
        if (viewDragHelper.mVelocityTracker == null) {
            viewDragHelper.mVelocityTracker = VelocityTracker.obtain();
        }
        viewDragHelper.mVelocityTracker.addMovement(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            {
                float x = ev.getX();
                float y = ev.getY();
                int pointerId = MotionEventCompat.getPointerId(ev, 0);
                viewDragHelper.saveInitialMotion(x, y, pointerId);
                View toCapture = viewDragHelper.findTopChildUnder((int) x, (int) y);
                // Touching the content while it settles catches it mid-animation.
                if (toCapture == viewDragHelper.getCapturedView() && viewDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    viewDragHelper.tryCaptureViewForDrag(toCapture, pointerId);
                }
                // touched edges are not reacted upon
                if ((viewDragHelper.mInitialEdgesTouched[pointerId] & viewDragHelper.mTrackingEdges) != 0) {
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            {
                // An up or cancel ends the gesture without interception.
                viewDragHelper.cancel();
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Each pointer's dx and dy are measured from its own down position; the loop stops
                // at the first pointer that starts a drag.
                if (viewDragHelper.mInitialMotionX != null && viewDragHelper.mInitialMotionY != null) {
                    int pointerCount = MotionEventCompat.getPointerCount(ev);
                    for (int i = 0; i < pointerCount; i++) {
                        int pointerId = MotionEventCompat.getPointerId(ev, i);
                        float x = MotionEventCompat.getX(ev, i);
                        float y = MotionEventCompat.getY(ev, i);
                        float dx = x - viewDragHelper.mInitialMotionX[pointerId];
                        float dy = y - viewDragHelper.mInitialMotionY[pointerId];
                        viewDragHelper.findTopChildUnder((int) x, (int) y);
                        viewDragHelper.reportNewEdgeDrags(dx, dy, pointerId);
                        if (viewDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                            break;
                        }
                    }
                    viewDragHelper.saveLastMotion(ev);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                int pointerId = MotionEventCompat.getPointerId(ev, actionIndex);
                float x = MotionEventCompat.getX(ev, actionIndex);
                float y = MotionEventCompat.getY(ev, actionIndex);
                viewDragHelper.saveInitialMotion(x, y, pointerId);
                // A second finger may likewise catch the settling content.
                if (viewDragHelper.getViewDragState() == ViewDragHelper.STATE_SETTLING) {
                    View toCapture = viewDragHelper.findTopChildUnder((int) x, (int) y);
                    if (toCapture == viewDragHelper.getCapturedView()) {
                        viewDragHelper.tryCaptureViewForDrag(toCapture, pointerId);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            {
                // A lifted pointer's stored start is forgotten so its id can be reused.
                viewDragHelper.clearMotionHistory(MotionEventCompat.getPointerId(ev, actionIndex));
                break;
            }
        }
        return viewDragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Read before super.onLayout moves the content back to its layout position; e.g. content
        // dragged to x -280 with leftMargin 20 gives -300, and offsetting by it after layout
        // returns the content to -280, keeping an open row open.
        int eventLeft = (int) eventContent.getX() - leftMargin;

        super.onLayout(changed, left, top, right, bottom);

        // When the bounds changed no offset is applied, so the content stays where layout put it.
        if (!changed) {
            if (restoreContent) {
                eventContent.offsetLeftAndRight(0);
                restoreContent = false;
            } else {
                eventContent.offsetLeftAndRight(eventLeft);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            {
                eventContent.setPressed(false);
                // Less than 10 px of total movement counts as a tap: deltaX 6 and deltaY 7 give 36
                // + 49 = 85.
                if ((deltaX * deltaX) + (deltaY * deltaY) < 100) {
                    // Drops any capture so the tap does not also drag.
                    this.dragHelper.abort();
                    long clickTime = System.currentTimeMillis();
                    if (lastClickTime + 1000 > clickTime) // do nothing and wait
                        return true;
                    else {
                        lastClickTime = clickTime;
                        Context context = this.getContext();
                        // Details open only when hosted by TransactionsActivity; elsewhere the tap
                        // is consumed without action.
                        if (context instanceof TransactionsActivity) {
                            Intent intent = new Intent(this.getContext(), EventsDetailActivity.class);
                            intent.putExtra("time", getFormattedDateTime(transaction, System.currentTimeMillis()));
                            String amount = transaction.amount;
                            // Outgoing transactions show a minus before the amount.
                            if (transaction.incoming == false)
                                amount = "-" + amount;
                            intent.putExtra("amount", amount);
                            intent.putExtra("currency", transaction.currency);
                            intent.putExtra("commercialName", transaction.commercialName);
                            intent.putExtra("legalName", transaction.name);
                            intent.putExtra("phone", transaction.phone);
                            intent.putExtra("reference", transaction.bankReference);
                            intent.putExtra("order", transaction.token);
                            intent.putExtra("paymentType", transaction.paymentType);
                            intent.putExtra("message", transaction.message);
                            intent.putExtra("history", showHistory);
                            getContext().startActivity(intent);
                        }
                    }
                    return true;
                }
                else {
                    // A release after real movement gives back the list scrolling switched off
                    // during the move.
                    if (recyclerView.getLayoutManager().scrollingEnabled == false)
                        recyclerView.getLayoutManager().scrollingEnabled = true;
                }
                break;
            }
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            {
                // Delta accumulators restart on each down; lastX and lastY still take the down
                // position after the switch, so the first move measures from it.
                deltaX=0;
                deltaY=0;
                eventContent.setPressed(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                deltaX += event.getX() - lastX;
                deltaY += event.getY() - lastY;
                // Mostly sideways movement locks list scrolling, e.g. deltaX 5 and deltaY 1.
                if (Math.abs(deltaX) > Math.abs(deltaY) && (deltaX > 2 || deltaY > 2)) {
                    recyclerView.getLayoutManager().scrollingEnabled = false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            {
                eventContent.setPressed(false);
                break;
            }
        }

        lastX = event.getX();
        lastY = event.getY();

        boolean handled = false;
        // Only sideways-leaning gestures or a running drag reach the helper; equal deltas, such as
        // 0 and 0 at a down, also pass, so the helper sees the down. Otherwise false is returned
        // and the list keeps the vertical gesture.
        if (Math.abs(deltaX) >= Math.abs(deltaY) || this.dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
            // IllegalArgumentException from the helper is ignored and the event still counts as
            // handled.
            try {
                this.dragHelper.processTouchEvent(event);
            } catch (IllegalArgumentException e) {}
            handled = true;
        }
        return handled;
    }

    /**
     * Must be called before touches arrive, as onTouchEvent and SettleAnimationListener use it.
     */
    public void setRecyclerView(ControlledFlingRecyclerView r) {
        this.recyclerView = r;
    }

    public void setSwipeListener(SwipeListener l) {
        swipeListener = l;
    }

    /**
     * Compares the calendar day of the timestamp with now and with now minus 86,400,000 ms. The
     * same day gives the today text and HH:mm, the previous day the yesterday text and HH:mm,
     * anything else d MMM, the time separator text and HH:mm.
     */
    private String getFormattedDateTime(Payment transaction, long currentTime) {
        Calendar currenttime = new GregorianCalendar();
        currenttime.setTimeInMillis(currentTime);
        Calendar yesterday = new GregorianCalendar();
        yesterday.setTimeInMillis(currentTime - 1 * 24 * 60 * 60 * 1000); //one day
        StringBuilder sb = new StringBuilder();
        if (currenttime.get(Calendar.YEAR) == transaction.timestamp.get(Calendar.YEAR) && currenttime.get(Calendar.MONTH) == transaction.timestamp.get(Calendar.MONTH) && currenttime.get(Calendar.DAY_OF_MONTH) == transaction.timestamp.get(Calendar.DAY_OF_MONTH)) {
            sb.append(MobilePaymentsApp.getAppContext().getResources().getString(R.string.today_at_sign));
            sb.append(new SimpleDateFormat("HH:mm").format(transaction.timestamp.getTime()));
        }
        else if (yesterday.get(Calendar.YEAR) == transaction.timestamp.get(Calendar.YEAR) && yesterday.get(Calendar.MONTH) == transaction.timestamp.get(Calendar.MONTH) && yesterday.get(Calendar.DAY_OF_MONTH) == transaction.timestamp.get(Calendar.DAY_OF_MONTH)) {
            sb.append(MobilePaymentsApp.getAppContext().getResources().getString(R.string.yesterday_at_sign));
            sb.append(new SimpleDateFormat("HH:mm").format(transaction.timestamp.getTime()));
        }
        else {
            sb.append(new SimpleDateFormat("d MMM").format(transaction.timestamp.getTime()));
            sb.append(MobilePaymentsApp.getAppContext().getResources().getString(R.string.time_at_sign));
            sb.append(new SimpleDateFormat("HH:mm").format(transaction.timestamp.getTime()));
        }
        return sb.toString();
    }
}
