/*
 * Reacts to each state change of an FAQ row's expandable description container by rotating the
 * row's title arrow in step with the reported progress. While the container is expanding, it also
 * posts a ScrollToItemRunnable that moves the FAQ scroll view toward the row. FaqFragment creates
 * one instance per row. The fragment reference lets the scroll view and the container's bottom
 * padding be looked up through the fragment's view cache.
 */
package app.ui.faq;

import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sellerex.id.R;
import com.sellerex.id.view.ExpandableFrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExpandStateListener extends Lambda implements Function2 {
    public final FaqFragment fragment;
    public final View itemRow;

    public ExpandStateListener(FaqFragment faqFragment, View itemRow) {
        super(2);
        this.fragment = faqFragment;
        this.itemRow = itemRow;
    }

    @Override
    public final Object invoke(Object progress, Object stateValue) {
        // The arguments arrive as Object, so they are cast: the first must be a Number and the
        // second an ExpandableFrameLayout.State.
        float floatValue = ((Number) progress).floatValue();
        ExpandableFrameLayout.State state = (ExpandableFrameLayout.State) stateValue;
        Intrinsics.checkParameterIsNotNull(state, "state");
        // the arrow turns the other way in right-to-left layouts
        float direction = (ViewCompat.getLayoutDirection(this.itemRow) != 1 ? 0 : 1) != 0 ? -1.0f : 1.0f;
        View view = this.itemRow;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemRow");
        ImageView imageView = (ImageView) view.findViewById(R.id.titleArrow);
        Intrinsics.checkExpressionValueIsNotNull(imageView, "itemRow.titleArrow");
        // With p as the progress, the rotation is 90 − 180·direction·p: at p = 0 the arrow sits at
        // 90 degrees, and at p = 1 it reaches −90 in left-to-right layouts or 270 in right-to-left
        // ones.
        imageView.setRotation(90.0f - ((180.0f * direction) * floatValue));
        if (state == ExpandableFrameLayout.State.EXPANDING) {
            NestedScrollView nestedScrollView = (NestedScrollView) this.fragment.findCachedView(R.id.faqScrollView);
            Intrinsics.checkExpressionValueIsNotNull(nestedScrollView, "faqScrollView");
            View row = this.itemRow;
            Intrinsics.checkExpressionValueIsNotNull(row, "itemRow");
            FrameLayout frameLayout = (FrameLayout) this.fragment.findCachedView(R.id.faqContainer);
            Intrinsics.checkExpressionValueIsNotNull(frameLayout, "faqContainer");
            // Posting defers the scroll to the scroll view's message queue, so it runs after this
            // callback and reads the row's position at that moment; the container's bottom padding
            // is passed so the row is not scrolled flush with the bottom edge.
            nestedScrollView.post(new ScrollToItemRunnable(nestedScrollView, row, frameLayout.getPaddingBottom(), floatValue));
        }
        return Unit.INSTANCE;
    }
}
