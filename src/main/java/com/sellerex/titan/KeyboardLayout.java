package com.sellerex.titan;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

/**
 * Root of KeyboardDialog. When the window resizes around the soft keyboard, the keyboard's
 * visible size (screen width, height hidden below the visible frame) goes to the engine. The OK
 * button (added first) sits at the bottom right; the text field fills the row left of it.
 */
public class KeyboardLayout extends RelativeLayout {

    private final Rect visibleFrame = new Rect();

    public KeyboardLayout(Context context) {
        super(context);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        boolean button = child instanceof Button;
        LayoutParams params = new LayoutParams(button ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        if (button) {
            ((Button) child).setText(android.R.string.ok);
            params.addRule(ALIGN_PARENT_RIGHT);
        } else {
            params.addRule(LEFT_OF, getChildAt(0).getId());
        }
        child.setLayoutParams(params);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = getRootView().getHeight();
        VirtualKeyboardHandler.keyboardSizeChanged(visibleFrame.width(), Math.max(0, screenHeight - visibleFrame.bottom));
    }
}
