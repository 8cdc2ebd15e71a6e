/*
 * Runs when a link inside an FAQ description is tapped. It logs the tap with the link text and
 * asks the hosting main activity to open the link. The prefix argument is accepted but not stored.
 */
package app.ui.faq;

import android.support.v4.app.Fragment;

import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;

import app.ActivityUtils;
import app.analytics.Analytics2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FaqLinkAction extends Lambda implements Function0 {
    public final String link;
    public final FaqFragment fragment;

    public FaqLinkAction(String link, FaqFragment faqFragment, String faqItemPrefix) {
        super(0);
        this.link = link;
        this.fragment = faqFragment;
    }

    @Override
    public final Object invoke() {
        Analytics2 analytics = SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics;
        // The event label is "Link " followed by the full link, and no numeric value is sent.
        analytics.trackEvent("FAQ", "click", "Link " + this.link, null, false);
        MainActivity mainActivity = ActivityUtils.getMainActivity((Fragment) this.fragment);
        // When the fragment has no main activity, the tap is logged but nothing is opened.
        if (mainActivity != null) {
            mainActivity.openUrl(this.link);
        }
        return Unit.INSTANCE;
    }
}
