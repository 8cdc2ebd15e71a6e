/*
 * Static view helpers: two ways to run code after layout, a typed lookup of margin params, and
 * getting and setting bottom padding while keeping the other three sides.
 */
package app.friends;

import android.view.View;
import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Layout helpers for views.
 */
public final class ViewPadding {
    private ViewPadding() {
    }

    /**
     * Runs the action once, after the next layout pass of the view.
     */
    public static void afterLayout(View view, Function0<Unit> action) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself before running the action, so the action runs once
                // even if it triggers another layout.
                v.removeOnLayoutChangeListener(this);
                action.invoke();
            }
        });
    }

    /**
     * Runs the action after every layout pass of the view.
     */
    public static void doOnLayout(View view, Function0<Unit> action) {
        // This listener is never removed, so the action runs on every layout pass for as long as
        // the view keeps it.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> action.invoke());
    }

    public static ViewGroup.MarginLayoutParams marginLayoutParams(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Null when the view has no params yet or when its params carry no margins.
        return params instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) params : null;
    }

    public static int getPaddingBottom(View view) {
        return view.getPaddingBottom();
    }

    public static void setPaddingBottom(View view, int bottom) {
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }
}
