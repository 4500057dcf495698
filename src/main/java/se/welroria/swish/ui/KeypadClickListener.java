/*
 * Click handler shared by the numpad's keys; each key's code comes from the view's Integer tag.
 * Codes 0 to 9 insert a digit, 10 closes the numpad and keyboard while linkActive is set, and 11
 * deletes backwards. 12 inserts a plus sign, 13 a comma, 14 forwards to the clear listener and 15
 * to the extra listener. Each edit splits the text at the cursor, rebuilds it, reformats it as a
 * phone number or amount, and puts the cursor back within bounds. A click also ends the delete
 * auto-repeat, unless RepeatClickRunnable made the click.
 */
package se.welroria.swish.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

final class KeypadClickListener implements View.OnClickListener {
	final NumpadController host;
	/**
	 * When true every click reformats with formatPhoneNumber; when false only all-rows mode
	 * reformats, with formatAmount.
	 */
	final boolean formatEnabled;

	KeypadClickListener(NumpadController controller, boolean formatEnabled) {
		this.host = controller;
		this.formatEnabled = formatEnabled;
	}

	@Override public final void onClick(View view) {
		NumpadController numpad = this.host;
		String preClickText;
		String beforeCursor;
		String afterCursor;
		int cursorPosition;
		int maxDigits;

		// RepeatClickRunnable sets suppressFocus just before its own click, and consuming it here
		// keeps the repeat running. Any other click cancels the pending repeat, drops the shared
		// handler so a new one is created later, and resets the count.
		if (NumpadController.suppressFocus) {
		    NumpadController.suppressFocus = false;
		} else if (NumpadController.sharedHandler != null) {
		    try {
		        NumpadController.sharedHandler.removeCallbacksAndMessages(null);
		        NumpadController.sharedHandler.removeCallbacks(numpad.repeatTask);
		    } catch (Exception ignored) {
		    }
		    NumpadController.sharedHandler = null;
		    numpad.repeatCount = 0;
		}

		// Every key view needs an Integer tag; a missing tag fails when unboxed.
		int keyCode = ((Integer) view.getTag()).intValue();
		boolean keyBeep;

		cursorPosition = this.host.editText.getSelectionStart();
		int selectionEnd = this.host.editText.getSelectionEnd();
		preClickText = this.host.editText.getText().toString();
		beforeCursor = preClickText;
		afterCursor = "";
		// With the cursor at or past the end, the whole text stays in beforeCursor. Example: "123"
		// with the cursor at 1 splits into "1" and "23".
		if (cursorPosition < beforeCursor.length()) {
		    beforeCursor = preClickText.substring(0, cursorPosition);
		    afterCursor = preClickText.substring(cursorPosition);
		}

		try {
		    // A non-zero dtmf_tone system setting plays the key-click sound effect at volume 0.4.
		    // Failure to read the setting or to play the sound is ignored.
		    int dtmfTone = Settings.System.getInt(
		            this.host.appContext.getContentResolver(), "dtmf_tone", 0);
		    keyBeep = dtmfTone != 0;
		    if (keyBeep) {
		        AudioManager audioManager = (AudioManager) this.host.appContext
		                .getSystemService(Context.AUDIO_SERVICE);
		        audioManager.playSoundEffect(0, 0.4F);
		    }
		} catch (Exception ignored) {
		}

		boolean moveForwardAfterRender;
		if (keyCode < 10 && keyCode >= 0) {
		    moveForwardAfterRender = false;
		    // Spaces are stripped before the checks. Phone mode allows up to 20 characters and
		    // all-rows amount mode up to 15, and the matching length validator must also accept
		    // the text, or the key is ignored. Other modes have no limit.
		    String findText = preClickText.replace(" ", "").trim();
		    if (this.host.usePlusKey) {
		        maxDigits = 20;
		        if (findText.length() > maxDigits || !NumpadController.isPhoneLengthValid(findText)) {
		            return;
		        }
		    } else if (this.host.showAllRows) {
		        maxDigits = 15;
		        if (findText.length() > maxDigits || !NumpadController.isAmountLengthValid(findText)) {
		            return;
		        }
		    }

		    // A selection is replaced by dropping its characters from the front of afterCursor.
		    // Example: "12345" with selection 1 to 3 becomes "1" + digit + "45".
		    if (cursorPosition < selectionEnd) {
		        int selectionLength = selectionEnd - cursorPosition;
		        if (selectionLength > 0 && afterCursor.length() >= selectionLength) {
		            afterCursor = afterCursor.substring(selectionLength);
		        }
		    }

		    this.host.editText.setText(beforeCursor + keyCode + afterCursor);
		    cursorPosition++;
		} else if (keyCode == 10) {
		    if (!NumpadController.linkActive) {
		        return;
		    }
		    moveForwardAfterRender = false;
		    if (Build.VERSION.SDK_INT >= 11) {
		        // The field gets a synthetic back-key release (key code 4 is KEYCODE_BACK) before
		        // the numpad and keyboard are hidden; this happens only on API 11 and above.
		        this.host.editText.onKeyPreIme(4, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		    }
		    this.host.hideNumpad();
		    this.host.hideKeyboard(this.host.editText);
		} else if (keyCode == 11) {
		    // Marks a backspace, which the formatting step below treats differently when placing
		    // the cursor.
		    moveForwardAfterRender = true;
		    // At the start with no selection there is nothing to delete.
		    if (beforeCursor.length() <= 0 && cursorPosition >= selectionEnd) {
		        return;
		    }

		    // With a selection, its first character moves into beforeCursor so that the single
		    // delete below removes it, and the rest is dropped from afterCursor. Example: "12345"
		    // with selection 1 to 3 gives "12" and "45", then "1" + "45" = "145".
		    if (cursorPosition < selectionEnd) {
		        if (afterCursor.length() > 0) {
		            beforeCursor = beforeCursor + afterCursor.charAt(0);
		        }
		        int selectionLength = selectionEnd - cursorPosition;
		        cursorPosition++;
		        if (selectionLength > 0 && afterCursor.length() >= selectionLength) {
		            afterCursor = afterCursor.substring(selectionLength);
		        }
		    }

		    // A space just before the cursor is skipped so that the character before it is
		    // deleted. Example: "12 34" with the cursor at 3 trims "12 " to "12", leaves "1" and
		    // gives "134".
		    if (beforeCursor.endsWith(" ")) {
		        cursorPosition--;
		        beforeCursor = beforeCursor.trim();
		    }
		    if (beforeCursor.length() > 0) {
		        beforeCursor = beforeCursor.substring(0, beforeCursor.length() - 1);
		    }

		    // An empty prefix pins the cursor to 0; otherwise it steps back one.
		    if (beforeCursor.length() <= 0) {
		        cursorPosition = 0;
		    } else if (cursorPosition > 0) {
		        cursorPosition--;
		    }

		    String updatedText = beforeCursor + afterCursor;
		    this.host.editText.setText(updatedText);
		    if (updatedText.length() == 0) {
		        this.host.editText.setHint("");
		    }
		} else if (keyCode == 12) {
		    moveForwardAfterRender = false;
		    String findText = preClickText.replace(" ", "").trim();
		    // Only one plus sign is allowed. The 20 and 15 character limits apply, but not the
		    // validators.
		    if (findText.contains("+")) {
		        return;
		    }
		    if (this.host.usePlusKey) {
		        maxDigits = 20;
		        if (findText.length() > maxDigits) {
		            return;
		        }
		    } else if (this.host.showAllRows) {
		        maxDigits = 15;
		        if (findText.length() > maxDigits) {
		            return;
		        }
		    }
		    if (cursorPosition < selectionEnd) {
		        int selectionLength = selectionEnd - cursorPosition;
		        if (selectionLength > 0 && afterCursor.length() >= selectionLength) {
		            afterCursor = afterCursor.substring(selectionLength);
		        }
		    }
		    this.host.editText.setText(beforeCursor + "+" + afterCursor);
		    cursorPosition++;
		} else if (keyCode == 13) {
		    moveForwardAfterRender = false;
		    String findText = preClickText.replace(" ", "").trim();
		    // Only one decimal separator is allowed; an existing period or comma blocks the key,
		    // which always inserts a comma.
		    if (findText.contains(".") || findText.contains(",")) {
		        return;
		    }
		    if (this.host.usePlusKey) {
		        maxDigits = 20;
		        if (findText.length() > maxDigits) {
		            return;
		        }
		    } else if (this.host.showAllRows) {
		        maxDigits = 15;
		        if (findText.length() > maxDigits) {
		            return;
		        }
		    }
		    if (cursorPosition < selectionEnd) {
		        int selectionLength = selectionEnd - cursorPosition;
		        if (selectionLength > 0 && afterCursor.length() >= selectionLength) {
		            afterCursor = afterCursor.substring(selectionLength);
		        }
		    }
		    this.host.editText.setText(beforeCursor + "," + afterCursor);
		    cursorPosition++;
		} else if (keyCode == 14) {
		    moveForwardAfterRender = false;
		    // Listeners are called with a null view.
		    if (this.host.clearClickListener != null) {
		        this.host.clearClickListener.onClick(null);
		    }
		} else {
		    moveForwardAfterRender = false;
		    if (keyCode == 15 && this.host.extraClickListener != null) {
		        this.host.extraClickListener.onClick(null);
		    }
		}

		// The text is formatted twice and the lengths of the two passes compared. A longer second
		// pass moves the cursor forward and a shorter one moves it back; on backspace, a space two
		// characters after the cursor leaves it where it is. With equal lengths, a non-delete key
		// moves the cursor one further when the character before it is a space.
		if (formatEnabled) {
		    String currentText = this.host.editText.getText().toString();
		    String formatted = NumpadController.formatPhoneNumber(currentText);
		    String reformatted = NumpadController.formatPhoneNumber(formatted);
		    if (formatted.length() != reformatted.length()) {
		        if (formatted.length() < reformatted.length()) {
		            cursorPosition++;
		        } else {
		            if (moveForwardAfterRender
		                    && cursorPosition >= 0
		                    && cursorPosition < reformatted.length() - 1
		                    && reformatted.charAt(cursorPosition + 1) == ' ') {
		                cursorPosition++;
		            }
		            cursorPosition--;
		        }
		    } else if (!moveForwardAfterRender
		            && cursorPosition > 0
		            && cursorPosition < reformatted.length()
		            && reformatted.charAt(cursorPosition - 1) == ' ') {
		        cursorPosition++;
		    }
		    currentText = reformatted;
		    this.host.editText.setText(currentText);
		} else if (this.host.showAllRows) {
		    String currentText = this.host.editText.getText().toString();
		    String formatted = NumpadController.formatAmount(currentText);
		    String reformatted = NumpadController.formatAmount(formatted);
		    // textTruncated sets the cursor to 1000, which the bounds check below clamps to the
		    // end of the text.
		    if (NumpadController.textTruncated) {
		        cursorPosition = 1000;
		    }
		    if (formatted.length() != reformatted.length()) {
		        if (formatted.length() < reformatted.length()) {
		            cursorPosition++;
		        } else {
		            cursorPosition--;
		        }
		    }
		    currentText = reformatted;
		    this.host.editText.setText(currentText);
		}

		String finalText = this.host.editText.getText().toString();
		// Cursor values beyond the text go to its end and negative values go to 0.
		if (cursorPosition > finalText.length()) {
		    this.host.editText.setSelection(finalText.length());
		} else if (cursorPosition >= 0) {
		    this.host.editText.setSelection(cursorPosition);
		} else {
		    this.host.editText.setSelection(0);
		}

		if (this.host.keyListener != null) {
		    // keyListener gets the numpad key code, not an Android key code, and a null KeyEvent.
		    this.host.keyListener.onKey(this.host.editText, keyCode, null);
		}
		if (this.host.editText.getText().toString().length() != 0) {
		    this.host.showLabel();
		}
	}
}
