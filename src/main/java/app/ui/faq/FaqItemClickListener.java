/*
 * Handles a tap on an FAQ row's title by toggling the row's expandable description container and
 * logging the tap. The logged value reflects whether the container reports itself expanded once
 * the toggle call returns.
 */
package app.ui.faq;

import android.view.View;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.view.ExpandableFrameLayout;

import app.analytics.Analytics2;

import kotlin.jvm.internal.Intrinsics;

public final class FaqItemClickListener implements View.OnClickListener {
    public final View itemRow;
    /**
     * Holds the analytics label FaqFragment passes, which is either the localized analytics text
     * or the raw heading key.
     */
    public final String heading;

    public FaqItemClickListener(View itemRow, String heading) {
        this.itemRow = itemRow;
        this.heading = heading;
    }

    @Override
    public final void onClick(View view) {
        View row = this.itemRow;
        Intrinsics.checkExpressionValueIsNotNull(row, "itemRow");
        ((ExpandableFrameLayout) row.findViewById(R.id.descriptionContainer)).toggle(true);
        Analytics2 analytics = SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics;
        String heading = this.heading;
        View expandedRow = this.itemRow;
        Intrinsics.checkExpressionValueIsNotNull(expandedRow, "itemRow");
        // isExpanded is read after toggle, so the event carries 1 when the container reports
        // expanded at that point and 0 otherwise.
        analytics.trackEvent("FAQ", "click", heading, Long.valueOf(((ExpandableFrameLayout) expandedRow.findViewById(R.id.descriptionContainer)).isExpanded() ? 1 : 0), false);
    }
}
