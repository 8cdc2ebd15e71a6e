/*
 * Click listener that reports OK to the engine and then dismisses, in the same order
 * KeyboardEditText uses for an IME action.
 */
package com.sellerex.titan;

import android.view.View;

/**
 * The dialog's OK button accepts the text.
 */
class KeyboardButtonListener implements View.OnClickListener {
    final KeyboardDialog dialog;

    KeyboardButtonListener(KeyboardDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        VirtualKeyboardHandler.inputOkPressed();
        VirtualKeyboardHandler.dismiss(true, false);
    }
}
