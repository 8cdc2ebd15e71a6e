/*
 * Continues the first registration step once the marketing choice is known. It records the email
 * and choice as a pending registration, tracks the choice as a "true" or "false" label, sets the
 * email on the fragment and moves its flow to the next page. If the weakly held fragment was
 * collected nothing happens; without a flow the page stays.
 */
package app.ui.register;

import app.sdk.core.ui.FlowFragment;

import com.sellerex.id.SupercellId;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MarketingAcceptHandler extends Lambda implements Function1 {
    public final boolean acceptMarketing;
    public final String email;
    /**
     * Weak so this pending callback does not keep the fragment alive.
     */
    public final WeakReference ownerRef;

    public MarketingAcceptHandler(WeakReference ownerRef, String email, boolean acceptMarketing) {
        super(1);
        this.ownerRef = ownerRef;
        this.email = email;
        this.acceptMarketing = acceptMarketing;
    }

    @Override
    public final Object invoke(Object obj) {
        RegisterFirstStepFragment fragment = (RegisterFirstStepFragment) this.ownerRef.get();
        if (fragment != null) {
            SupercellId.INSTANCE.setPendingRegistrationWithEmail$supercellId_release(this.email, this.acceptMarketing);
            SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Accept marketing", "Selection", this.acceptMarketing ? "true" : "false", null, false);
            fragment.setEmail(this.email);
            FlowFragment flow = fragment.getFlow();
            if (flow != null) {
                flow.nextPage();
            }
        }
        return Unit.INSTANCE;
    }
}
