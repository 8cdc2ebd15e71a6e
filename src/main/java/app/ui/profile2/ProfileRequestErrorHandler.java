/*
 * Failure callback for a profile request. It reports the exception in an error dialog, then hands
 * the loader the current state with the request finished. If the weakly held fragment is gone,
 * neither step runs; a missing main activity skips only the dialog.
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

public final class ProfileRequestErrorHandler extends Lambda implements Function1 {
    /**
     * Weak reference to the owning fragment, cleared once the fragment is collected.
     */
    public final WeakReference ownerRef;
    public final ProfileFlags request;

    public ProfileRequestErrorHandler(WeakReference ownerRef, ProfileFlags request) {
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
            // The state is rebuilt with withRequest(request, false), marking the request finished,
            // and loaded as an already-resolved promise. If the fragment has no state, null is
            // loaded.
            stateLoader.load(Promise.Companion.ofSuccess(state != null ? state.withRequest(this.request, false) : null, Kovenant.INSTANCE.getContext()));
        }
        return Unit.INSTANCE;
    }
}
