/*
 * A touch listener that dims a tab to 70% opacity while a finger is down and restores full opacity
 * on release or cancel.
 */
package app.friends;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed look for a tab: dimmed while touched. Never consumes the touch.
 */
public final class TabTouchListener implements View.OnTouchListener {
    private static final float PRESSED_ALPHA = 0.7f;

    private final View tab;

    public TabTouchListener(View tab) {
        this.tab = tab;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tab.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tab.setAlpha(1f);
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
