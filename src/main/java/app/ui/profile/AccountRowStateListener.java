/*
 * Fades an account row's content as the row's expand progress falls, and removes the row from its
 * list once it reports the collapsed state. The row and its list are fixed at construction. Each
 * invoke call casts both arguments, changes only the content's alpha and, on collapse, the list's
 * children, and returns Unit to satisfy the Kotlin function type.
 */
package app.ui.profile;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sellerex.id.R;
import com.sellerex.id.view.ExpandableFrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AccountRowStateListener extends Lambda implements Function2 {

    public final LinearLayout container;

    public final ExpandableFrameLayout view;

    public AccountRowStateListener(ExpandableFrameLayout expandableFrameLayout, LinearLayout linearLayout) {
        super(2);
        this.view = expandableFrameLayout;
        this.container = linearLayout;
    }

    @Override
    public final Object invoke(Object progressValue, Object stateValue) {
        // progress may arrive as any boxed Number. At 0.75 the alpha below becomes 0.75 * 2 - 1 =
        // 0.5; at 0.4 it would be -0.2, so the max clamps it to 0.
        float progress = ((Number) progressValue).floatValue();
        ExpandableFrameLayout.State state = (ExpandableFrameLayout.State) stateValue;
        FrameLayout frameLayout = (FrameLayout) this.view.findCachedView(R.id.profileAccountView);
        // Row content is fully faded out once the row is half collapsed
        frameLayout.setAlpha(Math.max(0.0f, progress * 2.0f - 1.0f));
        // Removal waits for the COLLAPSED state, so a row that is still collapsing stays in the
        // list while it fades.
        if (state == ExpandableFrameLayout.State.COLLAPSED) {
            this.container.removeView(this.view);
        }
        return Unit.INSTANCE;
    }
}
