/*
 * Dialog themed with new_alertdialog whose public fields start off, zero or null until callers
 * fill them.
 */
package se.welroria.swish.ui;

import android.app.Dialog;
import android.content.Context;

import se.welroria.swish.R;

public final class SwishDialog extends Dialog {
	public boolean autoDismiss = false;
  public int mode = 0;
	/**
	 * Button handlers; null means none has been set.
	 */
	public TargetClickListener buttonOne = null;
	public TargetClickListener buttonTwo = null;
	public TargetItemClickListener callback = null;

	public SwishDialog(Context context) {
		super(context, R.style.new_alertdialog);
	}
}
