/*
 * ViewPager that records the page it leaves and the page it targets on each two-argument
 * setCurrentItem call, swaps in a PagerScroller built around itself, and never intercepts touches
 * meant for its children.
 */
package se.welroria.swish.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.lang.reflect.Field;

public class IntroViewPager extends ViewPager {
    private int from;
    private int to;
    
    public IntroViewPager(Context context) {
        this(context, null);
    }
    
    public IntroViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Reflection replaces ViewPager's private mScroller field; on any failure the trace is
        // printed and the pager keeps its own scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            
            final PagerScroller scroller = new PagerScroller(this, getContext());
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public final void setCurrentItem(int item, boolean smoothScroll) {
    	// Read before super moves the pager, so from holds the old page.
    	from = getCurrentItem();
        to = item;
    	super.setCurrentItem(item, smoothScroll);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
            return false;
    }
    
    public int getFrom() {
        return from;
    }
    
    public int getTo() {
        return to;
    }

}
