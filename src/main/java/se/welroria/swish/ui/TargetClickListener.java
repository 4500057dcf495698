/*
 * Base for click listeners that act on a SwishDialog. The target is null until setTarget is
 * called, so subclasses may see null.
 */
package se.welroria.swish.ui;

import android.view.View;

public abstract class TargetClickListener implements View.OnClickListener {
	protected SwishDialog target;

	public TargetClickListener() {
		this.target = null;
	}

	public final void setTarget(SwishDialog target) {
		this.target = target;
	}
}
