package se.welroria.swish.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * RecyclerView tied to a ControlledLayoutManager it builds itself. The constructor installs it
 * through the superclass, getLayoutManager returns it with the narrower type, and setLayoutManager
 * throws so it cannot be replaced. Touch handling stores the latest coordinates in package-visible
 * fields before normal dispatch, and setFlingRate keeps the rate within 0 to 1.
 */
public class ControlledFlingRecyclerView extends RecyclerView {
    private final Runnable scrollingEnabler = new LayoutEnabler(ControlledFlingRecyclerView.this);
    private Handler handler;

    private float flingRate = 1f;
    ControlledLayoutManager layoutManager;
    float lastTouchX;
    float lastTouchY;

    public ControlledFlingRecyclerView(Context context) {
        this(context, null);
    }

    public ControlledFlingRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControlledFlingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new ControlledLayoutManager(context);
        // This calls the superclass directly because this class's own setLayoutManager always
        // throws.
        super.setLayoutManager(layoutManager);
        // new Handler() binds to the looper of the thread running the constructor.
        handler = new Handler();
    }

    @Override
    public ControlledLayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public final boolean fling(int vX, int vY) {
        return super.fling(vX, vY);
    }

    public void setFlingRate(float flingRate) {
        // Clamps the rate to 0..1: 1.5 is stored as 1, and the next line stores -0.2 as 0.
        this.flingRate = flingRate > 1.0F?1.0F:flingRate;
        this.flingRate = this.flingRate < 0.0F?0.0F:this.flingRate;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getX and getY report the first pointer, not one that was just added.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastTouchX = ev.getX();
                lastTouchY = ev.getY();
                break;
        }

        // Coordinates are only recorded; every event still goes on to RecyclerView's own handling.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        throw new RuntimeException("Can't set layout manager, check class constructor for details");
    }
}
