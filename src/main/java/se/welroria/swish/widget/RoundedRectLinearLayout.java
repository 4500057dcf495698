/*
 * LinearLayout that, when rounded is set, renders itself into an offscreen bitmap, removes pixels
 * under a cached corner mask, and then copies the result to the real canvas. The mask depends only
 * on the canvas size and cornerRadius and is rebuilt when the size changes. With rounded off,
 * drawing takes the plain LinearLayout path.
 */
package se.welroria.swish.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import se.welroria.swish.R;

public class RoundedRectLinearLayout extends LinearLayout {

    private Paint layerPaint;
    private Paint clearPaint;
    private Bitmap maskBitmap;
    private float cornerRadius;
    private boolean rounded;

    public RoundedRectLinearLayout(Context context) {
        super(context);
        init();
    }

    public RoundedRectLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public RoundedRectLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        rounded = false;
        // Radius in pixels, read from a dimension resource.
        cornerRadius = getResources().getDimension(R.dimen.dialog_bg_rect_corners_radius);
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Without this, a layout with no background may have draw() skipped and only its children
        // drawn, bypassing the masking.
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!rounded) super.draw(canvas); else {
            Bitmap offscreenBitmap = Bitmap.createBitmap(
                    canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas offscreenCanvas = new Canvas(offscreenBitmap);
            // Background and children draw into an ARGB bitmap the size of the target canvas,
            // allocated anew on each draw.
            super.draw(offscreenCanvas);
            // Mask is built at the first canvas size and again whenever that size changes.
            if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth()
                    || maskBitmap.getHeight() != canvas.getHeight()) {
                int width = canvas.getWidth();
                int height = canvas.getHeight();
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
                Canvas maskCanvas = new Canvas(maskBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(0xFFFFFFFF);
                // Filling the whole mask, then clearing the rounded rectangle and a bottom strip
                // one radius tall, leaves alpha only in the two top corners outside the arcs; for
                // 200x100 with radius 10 the strip covers y 90 to 100, so the bottom corners stay
                // square.
                maskCanvas.drawRect(0, 0, width, height, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                maskCanvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
                maskCanvas.drawRect(new RectF(0, height - cornerRadius, width, height), paint);
            }
            // The mask goes onto the offscreen image through clearPaint's CLEAR transfer mode
            // before that image is copied to the real canvas.
            offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, clearPaint);
            canvas.drawBitmap(offscreenBitmap, 0f, 0f, layerPaint);
        }
    }

    /**
     * Indicate whether or not this view shall apply rounded corners.
     * @param rounded A boolean value.
     */
    public void setRounded(boolean rounded) {
        this.rounded = rounded;
    }
}
