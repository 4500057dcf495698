package se.welroria.swish.ui;

import android.text.Layout;
import android.util.TypedValue;
import android.widget.TextView;

final class TextShrinkRunnable implements Runnable {
	final TextView textView;

	TextShrinkRunnable(TextView textView) {
		this.textView = textView;
	}

	// Shrinks the text by one pixel per layout pass until the last line is no longer ellipsized.
	@Override
	public final void run() {
		if (this.textView != null) {
			Layout layout = this.textView.getLayout();
			if (layout != null) {
				int lines = layout.getLineCount();
				if (lines > 0) {
					// Only the last line is checked for ellipsis.
					int ellipsisCount = layout.getEllipsisCount(lines - 1);
					if (ellipsisCount > 0) {
						float textSize = this.textView.getTextSize();
						this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 1.0F);
						// A fresh listener re-checks after the next layout; passes stop once the
						// last line fits.
						this.textView.getViewTreeObserver()
								.addOnGlobalLayoutListener(new AutoShrinkTextView(this.textView));
					}
				}
			}
		}
	}
}
