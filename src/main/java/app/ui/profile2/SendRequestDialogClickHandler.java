/*
 * Click callback for the send-request dialog's Okay button. It logs the click to analytics before
 * telling the fragment to send the friend request. Unlike the profile callbacks, it holds its
 * fragment strongly.
 */
package app.ui.profile2;


import com.sellerex.id.SupercellId;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class SendRequestDialogClickHandler extends Lambda implements Function1 {
    public final PublicProfileFragment fragment;

    public SendRequestDialogClickHandler(PublicProfileFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object obj) {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackEvent("Public Profile - Send Request Dialog", "click", "Okay", null, false);
        PublicProfileFragment.sendFriendRequest(this.fragment);
        return Unit.INSTANCE;
    }
}
