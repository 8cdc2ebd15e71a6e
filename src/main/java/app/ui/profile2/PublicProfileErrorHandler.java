/*
 * Failure callback for a public profile request. It shows the exception in the main activity's
 * error dialog, then clears the request's pending mark in the fragment's state. The dialog is
 * skipped when no main activity is found, and the whole call is skipped when the weakly held
 * fragment has been collected.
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

public final class PublicProfileErrorHandler extends Lambda implements Function1 {
    /**
     * Weak so the fragment can be collected while the request is outstanding.
     */
    public final WeakReference ownerRef;
    public final ProfileFlags request;

    public PublicProfileErrorHandler(WeakReference ownerRef, ProfileFlags request) {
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
            // Publish the state with the finished request
            DeferredLoader<ProfileState> stateLoader = fragment.stateLoader;
            ProfileState state = fragment.state;
            // withRequest(request, false) marks the request finished. The state is wrapped in a
            // resolved promise on Kovenant's default context; a null state loads as null.
            stateLoader.load(Promise.Companion.ofSuccess(state != null ? state.withRequest(this.request, false) : null, Kovenant.INSTANCE.getContext()));
        }
        return Unit.INSTANCE;
    }
}
