/*
 * Scrolls the FAQ scroll view part of the way toward bringing an expanding row's bottom edge, plus
 * the container's bottom padding, into view. The share moved is set by the expansion progress
 * passed through the SCROLL interpolator. ExpandStateListener posts a new instance on each
 * expanding step.
 */
package app.ui.faq;

import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import app.animation.Interpolators;

import kotlin.math.MathKt;

public final class ScrollToItemRunnable implements Runnable {
    public final NestedScrollView scrollView;
    public final View itemRow;
    public final int bottomPadding;
    public final float progress;

    public ScrollToItemRunnable(NestedScrollView nestedScrollView, View itemRow, int bottomPadding, float progress) {
        this.scrollView = nestedScrollView;
        this.itemRow = itemRow;
        this.bottomPadding = bottomPadding;
        this.progress = progress;
    }

    @Override
    public final void run() {
        // A rect spanning the row's height, converted into the scroll view's coordinates, gives
        // the row's bottom edge within the scroll view.
        Rect rect = new Rect(0, 0, 0, this.itemRow.getHeight());
        this.scrollView.offsetDescendantRectToMyCoords(this.itemRow, rect);
        // This is the scroll position that puts the row's bottom plus padding at the viewport's
        // bottom edge; for example, a bottom of 1200, padding 40 and view height 800 give 440.
        int height = (rect.bottom + this.bottomPadding) - this.scrollView.getHeight();
        // scroll only when the row's bottom is below the visible area
        if (height > this.scrollView.getScrollY()) {
            NestedScrollView nestedScrollView = this.scrollView;
            int scrollY = nestedScrollView.getScrollY();
            // The scroll moves from scrollY toward the target by the interpolated fraction; with
            // scrollY 200, target 440 and an interpolation of 0.5, it scrolls to 320.
            nestedScrollView.scrollTo(0, MathKt.roundToInt(((float) (height - scrollY)) * Interpolators.SCROLL.getInterpolation(this.progress) + ((float) scrollY)));
        }
    }
}
