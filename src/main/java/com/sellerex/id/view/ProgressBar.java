/*
 * Builds a horizontal row of three gray 8 dp circles and, while the view is attached and shown,
 * runs a repeating animation that lights one dot at a time. All three lifecycle callbacks funnel
 * into update, which starts an animator only when none exists and stops it once the view is
 * hidden, so at most one runs.
 */
package com.sellerex.id.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

/**
 * A row of three dots that pulse one after another while the view is shown.
 */
public class ProgressBar extends LinearLayoutCompat {
    private static final int DOTS = 3;

    private ValueAnimator animator;

    public ProgressBar(Context context) {
        super(context);
        addDots();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        addDots();
    }

    private void addDots() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 8 dp to pixels. At density 2.0 a dot is 16 px, with 8 px margins on each side.
        int size = Math.round(8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DOTS; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.GRAY);
            View view = new View(getContext());
            view.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(view, params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        update();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        update();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        update();
    }

    private void update() {
        // isShown also checks ancestors' visibility, so hiding a parent stops the animation.
        boolean shown = isAttachedToWindow() && isShown();
        if (shown && animator == null) {
            // The value runs from 0 to 3 over 900 ms, and truncating it picks the lit dot, so each
            // dot is lit for about 300 ms. For example, 1.4 lights the second dot.
            animator = ValueAnimator.ofFloat(0f, DOTS);
            animator.setDuration(900L);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(a -> {
                float value = (Float) a.getAnimatedValue();
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha((int) value == i ? 1f : 0.3f);
                }
            });
            animator.start();
        } else if (!shown && animator != null) {
            animator.cancel();
            // Nulling the field lets the next visible state build a fresh animator.
            animator = null;
        }
    }
}
