/*
 * A radio button that squeezes its text onto one line ending in "...", and that a second tap
 * unchecks. onTextChanged keeps each text set from outside as the full text and flags it; the next
 * onDraw measures it with buildLayout, trims it if it wraps and sets the result with settingText
 * raised, so that change is not taken as new full text.
 */
package se.welroria.swish.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class TruncatingRadioButton extends RadioButton implements View.OnClickListener {

    /**
     * True only while onDraw sets the shortened text.
     */
    private boolean settingText;
    private boolean needsTruncation;
    private String fullText;

    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingExtra = 0.0f;
    private boolean enabled = false;

    private Handler handler;

    public TruncatingRadioButton(Context context) {
        super(context, null, 0);
        setChecked(false);
        super.setOnClickListener(this);
        handler=null;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // Shorten the text to a single line ending in "..."
        if (needsTruncation) {
            String workingText = fullText;
            // Wrapping text loses its last character first, then one more per pass until it plus
            // "..." fits; at one character the loop stops, so the text may still wrap.
            if (buildLayout(workingText).getLineCount() > 1) {
                workingText = workingText.trim();
                if (workingText.length() > 0) {
                    workingText = workingText.substring(0, workingText.length() - 1).trim();
                }
                if (workingText.length() > 0) {
                    while (buildLayout(workingText + "...").getLineCount() > 1) {
                        int end = workingText.length() - 1;
                        if (end <= 0) {
                            break;
                        }
                        workingText = workingText.substring(0, end).trim();
                    }
                }
                workingText += "...";
            }
            // setText runs only on a difference, so onTextChanged is not triggered again by an
            // identical text.
            if (!workingText.equals(getText())) {
                try {
                    settingText = true;
                    setText(workingText);
                } finally {
                    settingText = false;
                }
            }
            needsTruncation = false;
        }
        super.onDraw(canvas);
    }

    @Override
    protected final void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);

        if (!settingText) {
            fullText = text.toString();
            needsTruncation = true;
        }
    }

    @Override
    public final void toggle() {
        // A checked button clears its RadioGroup's check, unchecking it; outside a group, a
        // checked button stays checked.
        if (this.isChecked()) {
            if (getParent() instanceof RadioGroup)
                ((RadioGroup) getParent()).clearCheck();
        }
        else
            setChecked(true);
    }

    final void setTextTruncated(CharSequence t) {
    }

    public final void setHandler(Handler h) {
        this.handler = h;
    }
    
    /**
     * Measures with the view width minus horizontal padding and the stored line spacing.
     */
    private Layout buildLayout(String workingText) {
        return new StaticLayout(workingText, getPaint(), getWidth() - getPaddingLeft()
                        - getPaddingRight(), Layout.Alignment.ALIGN_NORMAL, lineSpacingMultiplier,
                lineSpacingExtra, false);
    }

    @Override
    public final void onClick(View view) {
    }

    @Override
    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        super.setEnabled(enabled);
    }
}
