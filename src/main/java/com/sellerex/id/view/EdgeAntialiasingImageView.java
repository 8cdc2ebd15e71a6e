package com.sellerex.id.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view that draws with bitmap filtering and anti-aliased edges.
 */
public class EdgeAntialiasingImageView extends AppCompatImageView {
    private final PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public EdgeAntialiasingImageView(Context context) {
        super(context);
    }

    public EdgeAntialiasingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.setDrawFilter(filter);
        super.onDraw(canvas);
    }
}
