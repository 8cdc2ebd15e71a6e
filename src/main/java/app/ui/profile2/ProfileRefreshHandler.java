/*
 * Completion callback that republishes the fragment's current state through its state loader,
 * wrapped in a promise that has already succeeded. The fragment is reached through a weak
 * reference, so nothing is published after it has been collected, and the argument is never read.
 */
package app.ui.profile2;

import app.friends.DeferredLoader;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Kovenant;
import nl.komponents.kovenant.Promise;

public final class ProfileRefreshHandler extends Lambda implements Function1 {
    /**
     * Weak so a finished request does not keep the fragment alive.
     */
    public final WeakReference ownerRef;

    public ProfileRefreshHandler(WeakReference ownerRef) {
        super(1);
        this.ownerRef = ownerRef;
    }

    @Override
    public final Object invoke(Object obj) {
        PublicProfileFragment fragment = (PublicProfileFragment) this.ownerRef.get();
        if (fragment != null) {
            DeferredLoader<ProfileState> stateLoader = fragment.stateLoader;
            ProfileState state = fragment.state;
            // Only the in-progress mark is cleared; the flags stay. A null state is published as
            // null.
            stateLoader.load(Promise.Companion.ofSuccess(state != null ? state.withInProgress(false) : null, Kovenant.INSTANCE.getContext()));
        }
        return Unit.INSTANCE;
    }
}
