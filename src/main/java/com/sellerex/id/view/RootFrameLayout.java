/*
 * Keeps the latest system window insets in one shared Rect and pushes that Rect to registered
 * listeners. onApplyWindowInsets copies the four insets, requests a layout, notifies, and returns
 * the insets consumed so they are not dispatched on to children. The layout-change listener is not
 * registered by this class; it only fires on views that callers attach it to through
 * getLayoutChangeListener. Every callback receives the same Rect instance.
 */
package com.sellerex.id.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import app.navigation.SystemWindowInsetsListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Root of the SDK window. It consumes the system window insets, keeps them for the page layout and
 * tells its listeners when they change, and again when the content changes size (keyboard).
 */
public class RootFrameLayout extends FrameLayout {
    private final Rect systemWindowInsets = new Rect();
    private final List<SystemWindowInsetsListener> listeners = new ArrayList<>();
    /**
     * Compares sizes, not positions. A move from (0,0,100,200) to (10,0,110,200) keeps width 100
     * and height 200, so nothing is sent. A bottom shrinking from 200 to 150 is sent.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            notifyListeners();
        }
    };

    public RootFrameLayout(Context context) {
        super(context);
    }

    public RootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns the live Rect rather than a copy, so a change made through it alters what every
     * listener sees.
     */
    public Rect getSystemWindowInsets() {
        return systemWindowInsets;
    }

    public View.OnLayoutChangeListener getLayoutChangeListener() {
        return layoutChangeListener;
    }

    /**
     * A listener already present (by equals) is not added again, so it is notified once per
     * change.
     */
    public void addSystemWindowInsetsListener(SystemWindowInsetsListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSystemWindowInsetsListener(SystemWindowInsetsListener listener) {
        listeners.remove(listener);
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Stores the values before notifying so listeners read the new insets.
        systemWindowInsets.set(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        requestLayout();
        notifyListeners();
        return insets.consumeSystemWindowInsets();
    }

    private void notifyListeners() {
        // Iterates over a copy so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (SystemWindowInsetsListener listener : new ArrayList<>(listeners)) {
            listener.onSystemWindowInsetsChanged(this, systemWindowInsets);
        }
    }
}
