package se.welroria.swish.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import se.welroria.swish.MobilePaymentsApp;

/**
 * EditText that shrinks its text in 0.5 px steps until it fits on one line of the view's width,
 * and grows it back toward the size it was created with.
 */
public class FontFitEditText extends EditText {

	/**
	 * Read once when the class loads, so the limits below are this factor times the sp values;
	 * e.g. a factor of 2.0 gives a 20 px minimum.
	 */
	protected static final float displayScale = MobilePaymentsApp.getInstance().scaledDensity;

	protected Paint paint;
	protected float originalTextSize;

	protected float minTextSize = 10.0f * displayScale;
	protected float maxTextSize = 50.0f * displayScale;

	private View.OnClickListener backClickListener = null;

	public FontFitEditText(final Context context) {
		super(context);
		init();
	}

	public FontFitEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.set(getPaint());
		// Size from the layout or theme at construction; the grow-back loop never goes past it.
		originalTextSize = getTextSize();
	}

	/**
	 * Re size the font so the specified text fits in the text box assuming the
	 * text box is the specified width.
	 */
	private void fitText(final String text, final int textWidth) {
		// Width is 0 before the first layout (onTextChanged passes getWidth()), so no fitting
		// happens then.
		if (textWidth > 0) {
			// Get the available width for the text. Width - padding
			final int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
			// Apply the current font and size info to the cached paint object
			paint.set(this.getPaint());
			// Measure the current text width
			final float textRenderWidth = paint.measureText(text);
			// And the current text size
			float fontSize = this.getTextSize();

			// If the current text is wider than the text box then we need to
			// resize the text until it fits
			if (textRenderWidth > availableWidth) {
				// Stops at the first size whose width is strictly below the available width, or
				// once the size reaches minTextSize.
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

			} else { // The text fits, so grow it back towards the original size
				// Grows in 0.5 px steps and stops at originalTextSize or one step before the text
				// would overflow.
				while (fontSize <= originalTextSize) {
					// Increment the text size
					fontSize += 0.5f;
					// Apply the new text size to the cached paint object so we
					// can measure it
					paint.setTextSize(fontSize);
					// Measure the current text width
					final float currentTextWidth = paint.measureText(text);
					// Overshooting the original size is checked before overflow, so the size never
					// ends above originalTextSize.
					if (fontSize > originalTextSize) {
						// Reset the font
						this.setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
						break;
					} else if (currentTextWidth > availableWidth) {
						// Reset the the increment because we are too big
						this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize - 0.5f);
						break;
					}
				}
			}
		}
	}

	/**
	 * Calls to selectAll() leave the cursor and selection unchanged.
	 */
	@Override
	public void selectAll() {
		// NOP
	}

	/**
	 * Pre-IME delivery lets Back reach the listener even while the soft keyboard is open; it fires
	 * only on key release.
	 */
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Check if the key event was the Back button and if there's a listener.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& backClickListener != null) {
			backClickListener.onClick(this);
		}
		// The event always goes on to the input method and normal dispatch, whether or not the
		// listener ran.
		return super.onKeyPreIme(keyCode, event);
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		backClickListener = listener;
	}

	/**
	 * Resize the font size to fit within the bounds of the text box.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int measuredWidth = getMeasuredWidth();
		final int height = getMeasuredHeight();

		// Width and height are read before fitting, so a size change here does not alter this
		// pass's measured dimensions.
		fitText(this.getText().toString(), measuredWidth);
		this.setMeasuredDimension(measuredWidth, height);
	}

	/**
	 * Resize the font size to fit within the bounds of the text box.
	 */
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only width changes refit; a height change alone does not.
		if (w != oldw) {
			fitText(this.getText().toString(), w);
		}
	}

	/**
	 * Resize the text size every time the text changes in case the text is
	 * longer then what will fit within the bounds of the text box.
	 */
	@Override
	protected void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		super.onTextChanged(s, start, before, count);
		fitText(s.toString(), this.getWidth());
	}
}
