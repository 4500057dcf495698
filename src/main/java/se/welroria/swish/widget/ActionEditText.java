package se.welroria.swish.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * Input field whose soft keyboard always offers the "done" action and which reports
 * back key presses to an optional listener.
 */
public class ActionEditText extends EditText {

    private View.OnClickListener backClickListener = null;

	public ActionEditText(Context context) {
		super(context);
	}

	public ActionEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		InputConnection conn = super.onCreateInputConnection(outAttrs);

		// The low byte holds the IME action value.
		int actionFlags = outAttrs.imeOptions & 0xFF;
		// Any action that shares a bit with IME_ACTION_DONE is replaced by DONE; the XOR clears
		// the old action bits first.
		if ((actionFlags & EditorInfo.IME_ACTION_DONE) != 0) {
			outAttrs.imeOptions ^= actionFlags;
			outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
		}

		// Clearing this flag lets the enter key fire the action instead of inserting a newline,
		// which multi-line fields set by default.
		if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0)
			outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;

		return conn;
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		// Only the key release calls the listener, so a single back press notifies it once.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && backClickListener != null)
			backClickListener.onClick(ActionEditText.this);

		// The listener does not consume the event; it still goes on to the input method and normal
		// dispatch.
		return super.onKeyPreIme(keyCode, event);
	}

    public void setOnBackClickListener(View.OnClickListener listener) {
        backClickListener = listener;
    }
}
