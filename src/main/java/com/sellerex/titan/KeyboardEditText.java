/*
 * The typeface comes from the font path the handler supplies for "keyboard"; with no path, the
 * default stays. OK, the IME action and BACK all end in VirtualKeyboardHandler.dismiss, whose
 * first argument is true only when the text is accepted.
 */
package com.sellerex.titan;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * The text field of KeyboardDialog. Edits, selection, IME action and BACK are reported to the
 * engine through VirtualKeyboardHandler.
 */
public class KeyboardEditText extends EditText {

    /**
     * True while the engine itself replaces the text; such changes are not reported back.
     */
    boolean settingText;

    public KeyboardEditText(Context context) {
        super(context);
        String fontPath = VirtualKeyboardHandler.getFontPath("keyboard");
        if (fontPath != null) {
            setTypeface(Typeface.createFromFile(fontPath));
        }
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Sends the full text after each change, not the edited range, and skips it while
            // settingText is true so that text pushed by the engine is not echoed back.
            public void afterTextChanged(Editable s) {
                if (!settingText) {
                    VirtualKeyboardHandler.inputTextChanged(s.toString());
                }
            }
        });
    }

    @Override
    protected void onSelectionChanged(int start, int end) {
        super.onSelectionChanged(start, end);
        // Fires for cursor moves as well as selections; start equals end for a plain cursor.
        VirtualKeyboardHandler.inputSelectionChanged(start, end);
    }

    @Override
    public void onEditorAction(int actionCode) {
        VirtualKeyboardHandler.inputOkPressed();
        VirtualKeyboardHandler.dismiss(true, false);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-up of BACK is handled. Returning true stops the IME from handling it
        // itself, since the dialog is dismissed here; the key-down goes on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            VirtualKeyboardHandler.inputKeyboardDismissed();
            VirtualKeyboardHandler.dismiss(false, false);
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
