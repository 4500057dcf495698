/*
 * Runnable that switches the order id row to vertical orientation when the order id text's last
 * line is ellipsized, then always adds an auto-shrink global layout listener to the text view.
 */
package se.welroria.swish.ui;

import android.text.Layout;
import android.widget.LinearLayout;
import android.widget.TextView;

import se.welroria.swish.R;

final class OrderIdEllipsisRunnable implements Runnable
{
	// the activity we're interested in listening to
	final PaymentToSwishSuccessActivity activity;

	// the associated text view
	final TextView textView;

	// constructor which stores the activity we're interested in
	OrderIdEllipsisRunnable(PaymentToSwishSuccessActivity activity, TextView tv)
	{
		this.activity = activity;
		this.textView = tv;
	}

	public final void run()
	{
		Layout layout = textView.getLayout();
		// If the text view has no layout yet, the ellipsis check is skipped.
		if (layout != null)
		{
			int lines = layout.getLineCount();

			if (lines > 0)
			{
				// Only the last line is checked, because the ellipsis count is kept per line.
				if (layout.getEllipsisCount(lines - 1) > 0)
				{
					LinearLayout orderIdLayout = (LinearLayout) activity.findViewById(R.id.orderIdLayout);
					if (orderIdLayout.getOrientation() != LinearLayout.VERTICAL)
					{
						orderIdLayout.setOrientation(LinearLayout.VERTICAL);
					}
				}
			}
		}

		textView.getViewTreeObserver().addOnGlobalLayoutListener(new AutoShrinkTextView(textView));
	}
}
