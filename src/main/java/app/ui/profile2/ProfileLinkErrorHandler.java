/*
 * Failure callback for a profile link request. It shows the error dialog, then republishes the
 * fragment's state with the request finished. The dialog is skipped without a main activity, but
 * the state is still republished; a collected fragment skips both.
 */
package app.ui.profile2;

import android.support.v4.app.Fragment;

import app.ActivityUtils;
import app.friends.DeferredLoader;
import app.sdk.core.model.ProfileFlags;

import com.sellerex.id.ui.MainActivity;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.Promise;

public final class ProfileLinkErrorHandler extends Lambda implements Function1 {
    /**
     * Weak so the fragment can be collected while the request is pending.
     */
    public final WeakReference ownerRef;
    public final ProfileFlags request;

    public ProfileLinkErrorHandler(WeakReference ownerRef, ProfileFlags request) {
        super(1);
        this.ownerRef = ownerRef;
        this.request = request;
    }

    @Override
    public final Object invoke(Object obj) {
        PublicProfileFragment fragment = (PublicProfileFragment) this.ownerRef.get();
        if (fragment != null) {
            MainActivity activity = ActivityUtils.getMainActivity((Fragment) fragment);
            if (activity != null) {
                activity.showErrorDialog((Exception) obj, null);
            }
            DeferredLoader<ProfileState> stateLoader = fragment.stateLoader;
            ProfileState state = fragment.state;
            // withRequest(request, false) marks this request finished. Wrapping the state in a
            // resolved promise lets the loader take it like any other load.
            stateLoader.load(Promise.Companion.ofSuccess(state != null ? state.withRequest(this.request, false) : null, Kovenant.INSTANCE.getContext()));
        }
        return Unit.INSTANCE;
    }
}
