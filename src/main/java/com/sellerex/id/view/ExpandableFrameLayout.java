package com.sellerex.id.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Frame whose height goes between 0 (collapsed, the start state) and its content's height
 * (expanded). The listener gets (progress 0..1, EXPANDING/COLLAPSING) every animation frame and
 * (1 or 0, EXPANDED/COLLAPSED) at the end.
 */
public class ExpandableFrameLayout extends FrameLayout {
    public enum State {
        COLLAPSED,
        EXPANDING,
        EXPANDED,
        COLLAPSING
    }

    private static final long DURATION = 300L;

    private final HashMap<Integer, View> viewCache = new HashMap<>();
    private Function2<? super Float, ? super State, Unit> onStateChangeListener;
    private boolean expanded;
    private float progress;
    private ValueAnimator animator;

    public ExpandableFrameLayout(Context context) {
        super(context);
    }

    public ExpandableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangeListener(Function2<? super Float, ? super State, Unit> listener) {
        this.onStateChangeListener = listener;
    }

    /** The state it is in or going to. */
    public boolean isExpanded() {
        return expanded;
    }

    public void toggle(boolean animate) {
        setExpanded(!expanded, animate);
    }

    public void setExpanded(boolean expanded, boolean animate) {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        this.expanded = expanded;
        float target = expanded ? 1f : 0f;
        State end = expanded ? State.EXPANDED : State.COLLAPSED;
        if (!animate || progress == target) {
            setProgress(target, end);
            return;
        }
        State moving = expanded ? State.EXPANDING : State.COLLAPSING;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(progress, target);
        valueAnimator.setDuration((long) (DURATION * Math.abs(target - progress)));
        valueAnimator.addUpdateListener(a -> {
            if (animator == a) {
                setProgress((Float) a.getAnimatedValue(), moving);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == a) {
                    animator = null;
                    setProgress(target, end);
                }
            }
        });
        animator = valueAnimator;
        valueAnimator.start();
    }

    /** findViewById with a cache. */
    public View findCachedView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    private void setProgress(float progress, State state) {
        this.progress = progress;
        requestLayout();
        if (onStateChangeListener != null) {
            onStateChangeListener.invoke(progress, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getMeasuredWidth(), Math.round(getMeasuredHeight() * progress));
    }
}
