/*
 * ImageButton that draws its content rotated by a stored angle in degrees about its centre;
 * setCanvasRotation changes the angle and requests a redraw.
 */
package se.welroria.swish.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class RotatingImageButton extends ImageButton {

    private float rotation = 0.0f;

    public RotatingImageButton(final Context context) {
        this(context, null);
    }

    public RotatingImageButton(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotatingImageButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // Save and restore keep the rotation to this button's own drawing; the pivot uses integer
        // halves, so a 101-pixel width pivots at 50.
        canvas.save();
        canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setCanvasRotation(final float ditgrees) {
        this.rotation = ditgrees;
        invalidate();
    }
}
