package se.welroria.swish.ui;

import android.widget.AdapterView;

/**
 * Base for list item click listeners that act on a SwishDialog. The target is null until setTarget
 * is called, so subclasses may see null.
 */
public abstract class TargetItemClickListener implements AdapterView.OnItemClickListener {
	protected SwishDialog target;

	public TargetItemClickListener() {
		this.target = null;
	}

	public final void setTarget(SwishDialog target) {
		this.target = target;
	}
}
