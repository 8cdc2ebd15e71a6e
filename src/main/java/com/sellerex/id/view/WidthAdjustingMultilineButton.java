/*
 * Measures normally, then, when the text wraps, narrows the measured width to the widest laid-out
 * line plus the compound paddings.
 */
package com.sellerex.id.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.Layout;
import android.util.AttributeSet;

/**
 * Button whose width shrinks to its widest text line when the text wraps.
 */
public class WidthAdjustingMultilineButton extends AppCompatButton {
    public WidthAdjustingMultilineButton(Context context) {
        super(context);
    }

    public WidthAdjustingMultilineButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // Single-line text, no layout yet, or an exact width from the parent leave the super
        // measurement untouched.
        if (layout == null || layout.getLineCount() < 2 || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            return;
        }
        float widest = 0f;
        for (int i = 0; i < layout.getLineCount(); i++) {
            widest = Math.max(widest, layout.getLineWidth(i));
        }
        // Lines of 140.2 and 97 px with 12 px padding on each side give ceil(140.2) + 24 = 165.
        int width = (int) Math.ceil(widest) + getCompoundPaddingLeft() + getCompoundPaddingRight();
        // Only shrinks, never below the suggested minimum width; the height stays as measured.
        if (width < getMeasuredWidth()) {
            setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()), getMeasuredHeight());
        }
    }
}
