/*
 * Drives an on-screen keypad view for one EditText, plus static helpers that format and
 * length-check amounts and phone numbers. Both constructors build repeatTask and hand their flags
 * to setUp, which finds the keypad view, tags its sixteen keys with their index, installs the
 * field's focus, touch, click and long-click listeners, and loads the show, hide, label and fade
 * animations. The keypad is shown later through scheduleShow after a delay. It is removed through
 * hideNumpad, which also hides the soft keyboard, returns focus and hides the label. Static fields
 * such as linkView, linkColors and animationsEnabled are shared by every instance, so the last
 * setUp or setter wins.
 */
package se.welroria.swish.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import se.welroria.swish.R;
import se.welroria.swish.widget.ActionEditText;
import se.welroria.swish.widget.FontFitEditText;

public final class NumpadController {
    /**
     * Static, so every instance reads and writes the same touch values.
     */
    public static long touchDownTime;
    public static float touchDownX;
    public static float touchDownY;
    public static float touchMoveDistance;
    /**
     * linkActive and linkView drive setLinkActive; each setUp points linkView at its clear key, so
     * the most recently set-up controller's key is the one recolored.
     */
    static boolean linkActive = true;
    static TextView linkView = null;
    static ColorStateList linkColors = null;
    /**
     * When false, showLabel runs its task at once, and scheduleShow in full-row mode waits 50 ms
     * instead of 550 ms.
     */
    public static boolean animationsEnabled = false;
    static Handler sharedHandler = null;
    static boolean suppressFocus = false;
    // Set when the last formatted amount had to be truncated
    static boolean textTruncated = false;
    View numpadView;
    EditText editText;
    /**
     * Set in setUp. usePlusKey shows the plus key instead of the comma key, and backEnabled and
     * frontEnabled choose the alpha of the back and front images.
     */
    boolean usePlusKey = true;
    boolean backEnabled = false;
    boolean frontEnabled = false;
    /**
     * Field hint captured in setUp and put back by hideLabel.
     */
    String hintText = null;
    View returnFocusView;
    ScrollView scrollView = null;
    View labelView;
    String pendingText = null;
    boolean longPressed = false;
    int pressCount = 0;
    /**
     * Handler of the most recently scheduled show, kept so the next scheduleShow can cancel it.
     */
    Handler showHandler = null;
    /**
     * Indexes 0 to 9 are the digit keys, 10 is clear, 11 backspace, 12 plus, 13 comma, 14 the back
     * image and 15 the front image; rowViews holds the five keypad rows.
     */
    View[] keyViews;
    View[] rowViews;
    OnFocusChangeListener externalFocusListener;
    OnKeyListener keyListener;
    Runnable repeatTask;
    /**
     * Dims the back and front images while they are pressed.
     */
    OnTouchListener touchFeedbackListener = new PressFeedbackTouchListener(this);
    long lastTouchTime = 0L;
    int repeatCount = 0;
    OnClickListener keyClickListener;
    OnFocusChangeListener focusListener;
    /**
     * Handler of the pending delayed label show; showLabel cancels and replaces it.
     */
    Handler labelHandler;
    Runnable showLabelTask;
    Context appContext;
    Animation showAnimation;
    Animation hideAnimation;
    Animation jumpAnimation;
    Animation fadeOutAnimation;
    OnClickListener extraClickListener;
    OnClickListener clearClickListener;
    /**
     * Full mode: all five rows are visible, the text is selectable and the system keyboard is kept
     * hidden.
     */
    boolean showAllRows;

    /**
     * Fixed setup: comma key instead of plus, back image enabled, front disabled, one row, and the
     * extra touch listener passed on. repeatTask is built first so that it exists before setUp
     * wires the backspace long-press.
     */
    public NumpadController(Activity currentActivity, EditText _editText, OnTouchListener _extraTouchListener) {
        repeatTask = new RepeatClickRunnable(this);
        setUp(currentActivity, _editText, false, true, false, false, _extraTouchListener);
    }

    /**
     * Same as the other constructor, except that every flag comes from the caller and no extra
     * touch listener is used.
     */
    public NumpadController(Activity currentActivity, EditText _editText, boolean _flagUsePlusKey, boolean _flagBackEnabled, boolean _flagFrontEnabled, boolean _flagShowAllRows) {
        repeatTask = new RepeatClickRunnable(this);
        setUp(currentActivity, _editText, _flagUsePlusKey, _flagBackEnabled, _flagFrontEnabled, _flagShowAllRows, null);
    }

    public static String formatAmount(String starterStr) {
        textTruncated = false;
        // With skipPlus true every '+' is dropped and only the first separator survives, e.g. "+1
        // 2,3.4" becomes "12,34".
        String str = sanitizeInput(starterStr, true);
        // Maximum of 12 then comma then 2 decimals
        if (str.length() > 15) {
            str = str.substring(0, 15);
            textTruncated = true;
        }

        String decimalStr = "";
        String commaStr = "";
        // Sanitizing leaves at most one separator, so at most one branch runs, and the separator
        // the user typed is kept in the output.
        if(str.contains(",") || str.contains("."))
        {
            if(str.contains(","))
            {
                commaStr = ",";
                // The limit of 2 keeps an empty tail, so a trailing comma survives while typing:
                // "12," splits into "12" and "" and is rebuilt as "12,".
                String[] arrComma = str.split(",", 2);
                str = arrComma[0];
                decimalStr = arrComma[1];
            }
            else
            {
                commaStr = ".";
                String[] arrComma = str.split("\\.", 2);
                str = arrComma[0];
                decimalStr = arrComma[1];
            }
        }

        // Example: "12345678901234" (14 digits) passes the 15 character cap but is cut to
        // "123456789012" here, which sets textTruncated.
        if(str.length() > 12) {
            str = str.substring(0, 12);
            textTruncated = true;
        }

        // Example: "5,678" becomes "5,67".
        if(decimalStr.length() > 2) {
            decimalStr = decimalStr.substring(0, 2);
            textTruncated = true;
        }

        // A leading separator is kept, e.g. ",5" stays ",5".
        String str2 = (str + commaStr + decimalStr).trim();
        int i = 0;
        if(str2.contains("  ")) {
            while(str2.contains("  ")) {
                str2 = str2.replace("  ", " ");
                i++;
                if(i > 10)
                    break;
            }
        }

        return str2;
    }

    /**
     * Keeps only digits, '+', ',' and '.', and null gives "". With skipPlus true every '+' is
     * dropped and the first separator is kept. With false all separators are dropped and only the
     * first '+' is kept, e.g. "+46+70,1" becomes "+46701".
     */
    private static String sanitizeInput(String input, boolean skipPlus) {
        if (input == null)
            return "";
        StringBuilder sb = new StringBuilder();
        boolean commaFound = false;
        if (!skipPlus)
            commaFound = true;

        for (int i = 0; i < input.length(); i++) {
            if (skipPlus && input.charAt(i) == '+')
                continue;

            if (commaFound && (input.charAt(i) == ',' || input.charAt(i) == '.') )
                continue;

            char ch = input.charAt(i);
            // Anything else, spaces and letters included, is dropped.
            boolean validChar = ch == '0' || ch == '1' || ch == '2' || ch == '3' || ch == '4' || ch == '5' || ch == '6' || ch == '7' || ch == '8' || ch == '9' || ch == '+' || ch == ',' || ch == '.';

            if (validChar)
                sb.append(input.charAt(i));
            // The first '+' is kept wherever it stands, e.g. "46+7" stays "46+7"; later ones are
            // caught by the skip above.
            if (input.charAt(i) == '+') {
                skipPlus = true;
            }
            if (input.charAt(i) == ',' || input.charAt(i) == '.')
                commaFound = true;
        }

        return sb.toString();
    }

    /**
     * Order matters: keyClickListener must exist before updateKeyVisibility, which reapplies it to
     * every key, and repeatTask must already have been built by the constructor.
     */
    private void setUp(Activity currentActivity, EditText _editText, boolean _flagUsePlusKey, boolean _flagBackEnabled, boolean _flagFrontEnabled, boolean _flagShowAllRows, OnTouchListener _extraTouchListener) {
        numpadView = currentActivity.findViewById(R.id.idNumpadGlobal);
        linkView = null;
        appContext = currentActivity.getApplicationContext();
        editText = _editText;
        linkActive = true;
        showHandler = null;
        externalFocusListener = null;
        keyListener = null;
        // Requires the field to have a hint, because getHint() is dereferenced without a check.
        hintText = editText.getHint().toString();
        linkView = (TextView)currentActivity.findViewById(R.id.textClearView);

        // Full mode makes the text selectable and drops any pending long press on the field.
        if(_flagShowAllRows)
        {
            editText.setTextIsSelectable(true);
            editText.cancelLongPress();
        }

        // FontFitEditText fields get ClearClickListener and ActionEditText fields get
        // HideClickListener as their back-click handler; other EditText types get neither.
        if (editText instanceof FontFitEditText)
            ((FontFitEditText)editText).setOnBackClickListener(new ClearClickListener(this));
        else if (editText instanceof ActionEditText)
            ((ActionEditText)editText).setOnBackClickListener(new HideClickListener(this));

        // Starts hidden; scheduleShow makes it visible later.
        numpadView.setVisibility(View.GONE);
        usePlusKey = _flagUsePlusKey;
        backEnabled = _flagBackEnabled;
        frontEnabled = _flagFrontEnabled;
        showAllRows = _flagShowAllRows;
        if(showAllRows)
        {
            // Full mode keeps the system keyboard hidden; getCurrentFocus() can be null, and that
            // failure is swallowed.
            currentActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            InputMethodManager imm = (InputMethodManager)currentActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            try
            {
                imm.hideSoftInputFromWindow(currentActivity.getCurrentFocus().getWindowToken(), 0);
            }
            catch(Exception ex)
            {}
        }
        keyViews = new View[16];
        rowViews = new View[5];
        keyViews[0] = numpadView.findViewById(R.id.text0View);
        keyViews[1] = numpadView.findViewById(R.id.text1View);
        keyViews[2] = numpadView.findViewById(R.id.text2View);
        keyViews[3] = numpadView.findViewById(R.id.text3View);
        keyViews[4] = numpadView.findViewById(R.id.text4View);
        keyViews[5] = numpadView.findViewById(R.id.text5View);
        keyViews[6] = numpadView.findViewById(R.id.text6View);
        keyViews[7] = numpadView.findViewById(R.id.text7View);
        keyViews[8] = numpadView.findViewById(R.id.text8View);
        keyViews[9] = numpadView.findViewById(R.id.text9View);
        keyViews[10] = numpadView.findViewById(R.id.textClearView);
        keyViews[11] = numpadView.findViewById(R.id.textBackspaceView);
        keyViews[12] = numpadView.findViewById(R.id.textPlusView);
        keyViews[13] = numpadView.findViewById(R.id.textCommaView);
        keyViews[14] = numpadView.findViewById(R.id.idImageBack);
        keyViews[15] = numpadView.findViewById(R.id.idImageFront);
        // Of all the keys, just the back and front images get alpha press feedback.
        keyViews[14].setOnTouchListener(touchFeedbackListener);
        keyViews[15].setOnTouchListener(touchFeedbackListener);
        // The screen's controllers share its keypad, so the first setUp shrinks the keys and tags
        // the keypad as done.
        if(currentActivity instanceof BaseActivity && numpadView.getTag() == null)
        {
            numpadView.setTag(Boolean.TRUE);
            for(int i = 0; i < keyViews.length; i++)
            {
                int viewId = keyViews[i].getId();

                // Screens under 600 dp have their top and bottom padding cut by a quarter using
                // integer division, e.g. 10 px becomes 8 (10 - 10/4).
                if(BaseActivity.screenHeightDp < 600)
                {
                    View viewBuffer = currentActivity.findViewById(viewId);
                    if(viewBuffer != null)
                    {
                        viewBuffer.setPadding(viewBuffer.getPaddingLeft(), viewBuffer.getPaddingTop() - (viewBuffer.getPaddingTop() / 4), viewBuffer.getPaddingRight(), viewBuffer.getPaddingBottom() - (viewBuffer.getPaddingBottom() / 4));
                    }
                }
            }
        }

        // A long press on backspace goes to RepeatLongClickListener.
        keyViews[11].setLongClickable(true);
        keyViews[11].setOnLongClickListener(new RepeatLongClickListener(this));
        rowViews[0] = numpadView.findViewById(R.id.tr0);
        rowViews[1] = numpadView.findViewById(R.id.tr1);
        rowViews[2] = numpadView.findViewById(R.id.tr2);
        rowViews[3] = numpadView.findViewById(R.id.tr3);
        rowViews[4] = numpadView.findViewById(R.id.tr4);
        editText.setCursorVisible(true);
        // The field's own focus listener is KeyboardFocusListener; focusListener below is kept
        // separately for triggerFocusChange.
        editText.setOnFocusChangeListener(new KeyboardFocusListener(this, currentActivity));
        SuppressTouchListener suppressTouchListener = new SuppressTouchListener(this);
        // ActionEditText fields get TouchTrackingListener, which wraps the extra touch listener;
        // other fields get SuppressTouchListener.
        if(editText instanceof ActionEditText)
        {
            editText.setOnTouchListener(new TouchTrackingListener(this, _extraTouchListener));
        }
        else
        {
            editText.setOnTouchListener(suppressTouchListener);
        }
        NumpadFieldClickListener clckListener = new NumpadFieldClickListener(this, currentActivity);
        editText.setOnLongClickListener(new FocusLongClickListener(this, currentActivity));
        editText.setOnClickListener(clckListener);
        keyClickListener = new KeypadClickListener(this, _flagUsePlusKey);
        for(int i = 0; i < keyViews.length; i++)
        {
            // The tag carries the key index, numbered as in keyViews, for the shared click
            // listener.
            keyViews[i].setTag(i);
            keyViews[i].setOnClickListener(keyClickListener);
        }

        focusListener = new InputFocusListener(this, _editText);
        showAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.show_numpad);
        showAnimation.setAnimationListener(new ShowAnimationListener(this));
        hideAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.hide_numpad);
        hideAnimation.setAnimationListener(new HideAnimationListener(this));
        jumpAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.jump_label);
        fadeOutAnimation = AnimationUtils.loadAnimation(currentActivity, R.anim.fade_out);
        fadeOutAnimation.setAnimationListener(new HideFieldAnimationListener(this));
        // Must run after keyClickListener is set, since it reapplies that listener to each key.
        updateKeyVisibility();
        editText.addTextChangedListener(new AmountTextWatcher(this));
        // A field that already holds text shows its label, at once or after the delay when
        // animations are on.
        if(editText.getText().toString().length() > 0)
            showLabel();

        // Colors the clear key as an active link.
        setLinkActive(true);
    }

    /**
     * Focus is requested before the soft keyboard is asked for. Each step swallows its own
     * failure, so the second still runs if the first fails.
     */
    static void showSoftKeyboard(NumpadController controller, EditText text) {
        try
        {
            text.requestFocus();
        }
        catch(Exception ex)
        {}
        try
        {
            ((InputMethodManager)controller.appContext.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(text, 0);
        }
        catch(Exception ex)
        {}
    }

    /**
     * Sets the shared flag even when linkView is null, then recolors the clear key. Active uses
     * the cached link state list, or the blue color if that list could not be loaded; inactive
     * uses the third text color. Any failure is swallowed.
     */
    public static void setLinkActive(boolean active) {
        linkActive = active;
        TextView textView = linkView;

        try
        {
            if (textView == null)
                return;
            if (linkActive) {
                // Loaded once and reused; a failed load leaves it null, so the next activation
                // tries again.
                if (linkColors == null) {
                    try
                    {
                        XmlResourceParser xmlColors = linkView.getContext().getResources().getXml(R.drawable.new_link_state);
                        linkColors = ColorStateList.createFromXml(linkView.getContext().getResources(), xmlColors);
                        xmlColors.close();
                    }
                    catch(Exception ex)
                    {}
                }
                if(linkColors != null)
                    linkView.setTextColor(linkColors);
                else
                    linkView.setTextColor(linkView.getContext().getResources().getColor(R.color.new_blue_text_color));
            } else {
                linkView.setTextColor(linkView.getContext().getResources().getColor(R.color.new_third_text_color));
            }
        }
        catch(Exception ex)
        {}
    }

    // True when the texts, ignoring spaces, differ in length by more than one or in more than one position
    static boolean isSignificantChange(String oldText, String newText) {
        // Null on either side counts as no change.
        if (oldText == null || newText == null)
            return false;
        String oldStr = oldText.trim().replace(" ", "");
        String newStr = newText.trim().replace(" ", "");
        // Example: "12 34" against "1234" is not significant, since they match once spaces are
        // removed; "1234" against "1299" is, with two mismatches.
        if (Math.abs(oldStr.length() - newStr.length()) > 1)
            return true;
        int mismatches = 0;
        // Positions are compared index by index, so one digit inserted near the front shifts the
        // rest: "1234" against "01234" is significant.
        for (int i = 0; i < oldStr.length() && i < newStr.length(); i++) {
            if (oldStr.charAt(i) != newStr.charAt(i))
                mismatches++;
            if (mismatches > 1)
                return true;
        }
        return false;
    }

    /**
     * Splits the number into space-separated blocks by how it starts. A '+' with two more
     * characters forms a prefix followed by blocks of 2, 3, 2 and 2; a leading "90" is followed by
     * a block of 4 and a block of 1; anything else starts with 3 digits and then 3, 2 and 2.
     */
    public static String formatPhoneNumber(String starterStr) {
        // Separators are dropped, and only the first '+' survives.
        String str = sanitizeInput(starterStr, false);

        // Maximum of 20 characters
        if (str.length() > 20)
            str = str.substring(0, 20);

        String prefix = "";
        // Example: "+46701234567" gives prefix "+46", then "70", "123", "45" and "67", i.e. "+46
        // 70 123 45 67". A bare "+46" of length 3 gets no prefix.
        if(str.startsWith("+") && str.length() > 3)
        {
            prefix = str.substring(0, 3);
            str = str.substring(3);
        }
        else if(str.startsWith("90"))
        {
            // Example: "901234567" gives "90", "1234", "5" and a leftover "67", i.e. "90 1234 5
            // 67".
            prefix = str.substring(0, 2);
            str = str.substring(2);
        }
        String rest;
        if(prefix.length() > 0)
        {
            if(prefix.equals("90"))
            {
                if(str.length() >= 4)
                {
                    rest = str.substring(4);
                    str = str.substring(0, 4);
                } else
                {
                    // Fewer than four digits after "90" stay in str and nothing follows them, e.g.
                    // "9012" gives "90 12".
                    rest = "";
                }
            } else
            {
                if(str.length() >= 2)
                {
                    rest = str.substring(2);
                    str = str.substring(0, 2);
                } else
                {
                    // Fewer than two digits after the prefix move to rest, e.g. "+461" gives "+46
                    // 1".
                    rest = str;
                    str = "";
                }
            }
        } else
        if(str.length() >= 3)
        {
            // Example: "0701234567" gives "070", "123", "45" and "67", i.e. "070 123 45 67".
            rest = str.substring(3);
            str = str.substring(0, 3);
        } else
        {
            rest = str;
            str = "";
        }
        String block1 = "";
        String block2 = "";
        String block3 = "";
        if(prefix.equals("90"))
        {
            if(rest.length() > 0)
            {
                block1 = rest.substring(0, 1);
                rest = rest.substring(1);
            }
        } else
        {
            if(rest.length() >= 3)
            {
                block1 = rest.substring(0, 3);
                rest = rest.substring(3);
            }
            if(rest.length() >= 2)
            {
                block2 = rest.substring(0, 2);
                rest = rest.substring(2);
            }
            if(rest.length() >= 2)
            {
                block3 = rest.substring(0, 2);
                rest = rest.substring(2);
            }
        }
        // Digits beyond the last block are appended to it without a space, e.g. "070123456789"
        // gives "070 123 45 6789". Empty blocks leave runs of spaces, which the loop below
        // collapses.
        String result = (prefix + " " + str + " " + block1 + " " + block2 + " " + block3 + rest).trim();
        int i = 0;
        while(result.contains("  ")) {
            result = result.replace("  ", " ");
            i++;
            if(i > 12)
                break;
        }

        return result;
    }

    static boolean isPhoneLengthValid(String text) {
        // Null passes; otherwise the space-free length must be at most 20, the same cap
        // formatPhoneNumber applies.
        return text == null || text.trim().replace(" ", "").length() <= 20;
    }

    // Checks the amount against the 15 character limit and the 12 integer / 2 decimal digit split
    static boolean isAmountLengthValid(String text) {
        // Null passes. The text is not sanitized first, so a '+' or a letter counts toward the
        // length.
        if (text != null) {
            String str = text.trim().replace(" ", "");
            if (str.length() > 15)
                return false;
            String decimalStr = "";
            if (str.contains(",") || str.contains(".")) {
                if (str.contains(",")) {
                    String[] arrComma = str.split(",", 2);
                    str = arrComma[0];
                    decimalStr = arrComma[1];
                } else {
                    String[] arrComma = str.split("\\.", 2);
                    str = arrComma[0];
                    decimalStr = arrComma[1];
                }
            }
            // Example: "123,456" fails on three decimals, while "1234,5" passes.
            if (str.length() > 12 || decimalStr.length() > 2)
                return false;
        }
        return true;
    }

    /**
     * Plus and comma keys are exclusive. If back or front is enabled, both images show and the
     * disabled one is drawn at 0.3 alpha; if neither is, both become INVISIBLE and keep their
     * space. Click listeners are reapplied, and the rows are set to all five or just the first.
     */
    final void updateKeyVisibility() {
        if (usePlusKey) {
            keyViews[12].setVisibility(View.VISIBLE);
            keyViews[13].setVisibility(View.GONE);
        } else {
            keyViews[12].setVisibility(View.GONE);
            keyViews[13].setVisibility(View.VISIBLE);
        }

        if(backEnabled || frontEnabled)
        {
            if(backEnabled)
            {
                keyViews[14].setVisibility(View.VISIBLE);
                keyViews[14].setAlpha(1F);
            }
            else
            {
                keyViews[14].setVisibility(View.VISIBLE);
                keyViews[14].setAlpha(0.3F);
            }
            if(frontEnabled)
            {
                keyViews[15].setVisibility(View.VISIBLE);
                keyViews[15].setAlpha(1F);
            }
            else
            {
                keyViews[15].setVisibility(View.VISIBLE);
                keyViews[15].setAlpha(0.3F);
            }
        }
        else
        {
            keyViews[15].setVisibility(View.INVISIBLE);
            keyViews[14].setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < keyViews.length; i++)
            keyViews[i].setOnClickListener(keyClickListener);

        if (showAllRows) {
            for(int j = 0; j < rowViews.length; j++)
                rowViews[j].setVisibility(View.VISIBLE);
        } else {
            rowViews[0].setVisibility(View.VISIBLE);
            for (int k = 1; k < rowViews.length; k++)
                rowViews[k].setVisibility(View.GONE);
        }
    }

    final void scheduleShow() {
        // Cancels a pending show and schedules a new one after a short delay
        if(showHandler != null)
        {
            try
            {
                showHandler.removeCallbacksAndMessages(null);
            }
            catch(Exception ex)
            {}
            showHandler = null;
        }
        // An already visible keypad needs no show; any pending show was cancelled above.
        if (numpadView.getVisibility() == View.VISIBLE)
            return;

        // 550 ms by default, 50 ms in full-row mode with animations off.
        int delay = 550;
        if (showAllRows && !animationsEnabled)
            delay = 50;
        if (showHandler != null)
            return;
        showHandler = new Handler();
        showHandler.postDelayed(new ShowViewRunnable(this), delay);
    }

    /**
     * Hides the soft keyboard for the window of v; each attempt swallows its own failure.
     */
    final void hideKeyboard(View v)
    {
        InputMethodManager imm;
        try
        {
            imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        catch(Exception ex)
        {
        }
        if (returnFocusView != null) {
            try
            {
                imm = (InputMethodManager)returnFocusView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            catch(Exception ex)
            {

            }
        }
    }

    /**
     * Hides the keypad, then the soft keyboard, then moves focus to returnFocusView if it is set,
     * and finally hides the label.
     */
    public final void hideNumpad()
    {
        if (numpadView.getVisibility() != View.GONE)
            numpadView.setVisibility(View.GONE);
        hideKeyboard(editText);
        requestReturnFocus();
        hideLabel();
    }

    public final boolean isNumpadVisible() {
        return numpadView.getVisibility() == View.VISIBLE;
    }

    /**
     * Runs the stored InputFocusListener as if the field had just gained focus, without moving
     * focus.
     */
    public final void triggerFocusChange() {
        focusListener.onFocusChange(editText, true);
    }

    /**
     * Does nothing without a label view or when the label is already visible. With animations on,
     * the cursor is hidden and ShowLabelRunnable is posted after 550 ms, replacing any pending
     * post; otherwise the runnable runs at once. It is created on first use and reused after that.
     */
    final void showLabel() {
        if (labelView != null && labelView.getVisibility() != View.VISIBLE) {
            if (showLabelTask == null)
                showLabelTask = new ShowLabelRunnable(this);
            if (animationsEnabled) {
                if (labelHandler != null)
                    labelHandler.removeCallbacksAndMessages(null);
                labelHandler = null;
                labelHandler = new Handler();
                editText.setCursorVisible(false);
                labelHandler.postDelayed(showLabelTask, 550L);
            } else {
                showLabelTask.run();
            }
        }
    }

    /**
     * The label is hidden (INVISIBLE, keeping its space) only when the field is empty, while the
     * saved hint is put back whenever the label was visible.
     */
    final void hideLabel() {
        if (labelView == null || labelView.getVisibility() != View.VISIBLE)
            return;
        if (editText.getText().toString().length() == 0)
            labelView.setVisibility(View.INVISIBLE);
        if (hintText != null)
            editText.setHint(hintText);
    }

    public final void requestReturnFocus() {
        if (returnFocusView == null)
            return;
        // Failures while requesting focus are swallowed.
        try
        {
            returnFocusView.requestFocus();
        }
        catch(Exception ex)
        {}
    }
}
