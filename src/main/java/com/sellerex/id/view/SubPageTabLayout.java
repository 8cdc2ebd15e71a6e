package com.sellerex.id.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Heading tab of a sub page (its background is set in the layout).
 */
public class SubPageTabLayout extends AppCompatTextView {
    public SubPageTabLayout(Context context) {
        super(context);
    }

    public SubPageTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
