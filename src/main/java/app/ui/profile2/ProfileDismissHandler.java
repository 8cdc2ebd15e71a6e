/*
 * Click callback that pops the main activity's back stack, leaving the screen of the owner's
 * fragment. The click argument is ignored, and nothing happens when the fragment is not attached
 * to a main activity.
 */
package app.ui.profile2;

import android.support.v4.app.Fragment;

import app.ActivityUtils;

import com.sellerex.id.ui.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProfileDismissHandler extends Lambda implements Function1 {
    public final PublicProfileDialogHandler owner;

    public ProfileDismissHandler(PublicProfileDialogHandler owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        MainActivity activity = ActivityUtils.getMainActivity((Fragment) this.owner.fragment);
        if (activity != null) {
            activity.popBackStack();
        }
        return Unit.INSTANCE;
    }
}
