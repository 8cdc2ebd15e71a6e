package com.sellerex.titan;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the dialog outside the text field closes the keyboard without accepting.
 */
class KeyboardTouchListener implements View.OnTouchListener {
    final KeyboardDialog dialog;

    KeyboardTouchListener(KeyboardDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            VirtualKeyboardHandler.inputKeyboardDismissed();
            VirtualKeyboardHandler.dismiss(false, false);
        }
        return true;
    }
}
