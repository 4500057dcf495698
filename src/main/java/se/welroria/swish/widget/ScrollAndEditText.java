/*
 * ScrollView that lets children receive each gesture while still feeding events to its own
 * scrolling. It takes the gesture over only on release or cancel, after setParentScroll(true) and
 * a move beyond 3dp. onTouchEvent consumes every event it receives.
 */
package se.welroria.swish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ScrollAndEditText extends ScrollView
{
	float downX;
	float downY;
	boolean parentScroll ;

	public ScrollAndEditText(Context context)
	{
		super(context);
		parentScroll = false;
	}

	public ScrollAndEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		parentScroll = false;
	}

	public ScrollAndEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		parentScroll = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();

		float x = ev.getRawX();
		float y = ev.getRawY();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			// Scrolling is primed with the down event and the raw screen position is stored, but
			// false is returned so the child still gets the gesture.
			super.onTouchEvent(ev);
			downX =  ev.getRawX();
			downY =  ev.getRawY();

			break;
		}
		case MotionEvent.ACTION_MOVE: {

			if (parentScroll) {
				super.onTouchEvent(ev);
			}
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (parentScroll) {
				super.onTouchEvent(ev);
				parentScroll = false;
				// 3dp in pixels; at density 2 it is 6, so a release 7 pixels from the down point
				// on either axis is intercepted and the child is cancelled.
				final float lowerThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getContext().getResources().getDisplayMetrics());
				if(Math.abs(downX-x)>lowerThreshold||Math.abs(downY-y)>lowerThreshold){
					super.onTouchEvent(ev);
					return true;
				}

			}

			break;

		}
		case MotionEvent.ACTION_CANCEL: {
			if (parentScroll) {
				parentScroll = false;
				final float lowerThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, this.getContext().getResources().getDisplayMetrics());                        
				if(Math.abs(downX-x)>lowerThreshold||Math.abs(downY-y)>lowerThreshold){
					super.onTouchEvent(ev);
					return true;
				}

			} else {
				super.onTouchEvent(ev);
				parentScroll = false;
			}
			break;
		}
		}
		return false;
	}

	/**
	 * While true, move, up and cancel events also reach scrolling; up and cancel reset it to
	 * false.
	 */
	public void setParentScroll(boolean value){
		parentScroll = value;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {     
		super.onTouchEvent(ev);
		return true;
	}
}
