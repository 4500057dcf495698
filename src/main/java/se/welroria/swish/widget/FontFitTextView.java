package se.welroria.swish.widget;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Field;

import se.welroria.swish.MobilePaymentsApp;

/**
 * Shrinks text until it fits in up to four lines' worth of width; unlike FontFitEditText it never
 * grows the text back.
 */
public class FontFitTextView extends TextView {

    protected static final float displayScale
            = MobilePaymentsApp.getInstance().scaledDensity;
    protected Paint paint;
    protected float minTextSize = 8.0f * displayScale;
    protected float maxTextSize = 40.0f * displayScale;
    protected float originalTextSize;

    public FontFitTextView(final Context context) {
        super(context);
        init();
    }

    public FontFitTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint();
        paint.set(getPaint());
        originalTextSize = getTextSize();
    }

    /**
     * Returns -1 when no line limit can be read.
     */
    @Override
    public int getMaxLines() {
        int max = -1;
        // TextView has no public getMaxLines() before Jelly Bean, so the private fields are read
        // by reflection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            max = super.getMaxLines();
        } else {
            Field mMaximum = null;
            Field mMaxMode = null;
            try {
                mMaximum = TextView.class.getDeclaredField("mMaximum");
                mMaxMode = TextView.class.getDeclaredField("mMaxMode");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            // Any lookup or access failure leaves the result at -1.
            if (mMaximum != null && mMaxMode != null) {
                mMaximum.setAccessible(true);
                mMaxMode.setAccessible(true);
                try {
                    max = mMaximum.getInt(this);
                    // Only a mode value of 1 counts as a line limit; any other mode yields -1.
                    if (mMaxMode.getInt(this) != 1) {
                        max = -1;
                    }
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    max = -1;
                }
            }
        }

        return max;
    }

    /**
     * Resize the font so the specified text fits in the text box assuming the
     * text box is the specified width.
     */
    @Override
    protected void onMeasure(
            final int widthMeasureSpec,
            final int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int measuredWidth = getMeasuredWidth();
        final int height = getMeasuredHeight();
        final String text = getText().toString();
        final int lines = getMaxLines();
        // Clamped to 1..4; e.g. maxLines 6 gives 4, and an unset limit (-1) gives 1.
        final int maxLines = Math.min(lines > 0 ? lines : 1, 4);
        // Text is measured as a single run, so it must fit in width times lines; e.g. 300 px wide
        // with 10 px padding each side and 3 lines gives 840 px.
        final int availableWidth = (measuredWidth - this.getPaddingLeft() - this.getPaddingRight()) * maxLines;

        if (measuredWidth > 0) {
            // Apply the current font and size info to the cached paint object
            paint.set(this.getPaint());
            // Measure the current text width
            final float textRenderWidth = paint.measureText(text);
            // And the current text size
            float fontSize = this.getTextSize();

            // If the current text is wider than the text box then we need to
            // resize the text until it fits
            if (textRenderWidth > availableWidth) {
                // Same 0.5 px shrink loop as FontFitEditText, bounded by minTextSize.
                while (fontSize > minTextSize) {
                    // Decrement the text size
                    fontSize -= 0.5f;
                    // Apply the new text size to the cached paint object so we
                    // can measure it
                    paint.setTextSize(fontSize);
                    // Measure the current text width
                    final float currentTextWidth = paint.measureText(text);
                    // If the rendered text will now fit
                    if (currentTextWidth < availableWidth) {
                        // Stop shrinking
                        break;
                    }
                }

                // Clamp min size
                fontSize = (fontSize < minTextSize) ? minTextSize : fontSize;
                // Apply the new text size for the TextView
                if (fontSize >= minTextSize) {
                    this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
                } else {
                    this.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        }

        // Keeps the dimensions measured by super, whatever text size was just applied.
        this.setMeasuredDimension(measuredWidth, height);
    }
}
