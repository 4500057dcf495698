/*
 * Global-layout listener, added by TextShrinkRunnable, that binds a TextView to a fresh
 * TextShrinkRunnable.
 */
package se.welroria.swish.ui;

import android.widget.TextView;

public final class AutoShrinkTextView extends LayoutReadyListener {
	public AutoShrinkTextView(TextView targetView) {
		super(targetView, new TextShrinkRunnable(targetView));
	}
}
