package com.sellerex.titan;

import android.content.Context;
import android.graphics.Rect;
import android.widget.RelativeLayout;

/**
 * Root of KeyboardDialog. When the window resizes around the soft keyboard, the keyboard's
 * visible size (screen width, height hidden below the visible frame) goes to the engine.
 */
public class KeyboardLayout extends RelativeLayout {

    private final Rect visibleFrame = new Rect();

    public KeyboardLayout(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = getRootView().getHeight();
        VirtualKeyboardHandler.keyboardSizeChanged(visibleFrame.width(), Math.max(0, screenHeight - visibleFrame.bottom));
    }
}
