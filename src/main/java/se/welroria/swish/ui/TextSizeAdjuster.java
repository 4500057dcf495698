/*
 * Shrinks four text views of the ActivationAboutActivity held by its PostToUiRunnable to 14 sp
 * when tempT3 wraps past two lines or tempT2inside wraps past one.
 */
package se.welroria.swish.ui;

import android.util.TypedValue;
import android.widget.TextView;

import se.welroria.swish.R;

final class TextSizeAdjuster implements Runnable {
    final PostToUiRunnable owner;

    TextSizeAdjuster(PostToUiRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ActivationAboutActivity activity = owner.activity;
        TextView tmpT3 = (TextView)activity.findViewById(R.id.tempT3);
        TextView tmpT2Span2 = (TextView)activity.findViewById(R.id.tempT2inside);
        // getLineCount() returns 0 until a layout exists, so this has an effect only once the
        // views have been laid out.
        if(tmpT3.getLineCount() > 2 || tmpT2Span2.getLineCount() > 1)
        {
            tmpT3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            tmpT2Span2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            ((TextView)activity.findViewById(R.id.tempT2link)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
            ((TextView)activity.findViewById(R.id.tempT1)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        }
    }
}
