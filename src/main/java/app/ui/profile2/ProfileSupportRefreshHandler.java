package app.ui.profile2;

import app.friends.DeferredLoader;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.Promise;

/**
 * Success callback with an ignored argument. It republishes the current state while the weakly
 * held fragment still exists.
 */
public final class ProfileSupportRefreshHandler extends Lambda implements Function1 {
    public final WeakReference ownerRef;

    public ProfileSupportRefreshHandler(WeakReference ownerRef) {
        super(1);
        this.ownerRef = ownerRef;
    }

    @Override
    public final Object invoke(Object obj) {
        PublicProfileFragment fragment = (PublicProfileFragment) this.ownerRef.get();
        if (fragment != null) {
            DeferredLoader<ProfileState> stateLoader = fragment.stateLoader;
            ProfileState state = fragment.state;
            // Default mask 1 leaves the first argument at its default, so only false is applied. A
            // null state is published as null.
            stateLoader.load(Promise.Companion.ofSuccess(state != null ? ProfileState.withRequest$default(state, null, false, 1, null) : null, Kovenant.INSTANCE.getContext()));
        }
        return Unit.INSTANCE;
    }
}
