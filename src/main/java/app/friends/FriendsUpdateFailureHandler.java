package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Deferred;

/**
 * Fails the deferred of observeFriends with the error turned into an ErrorInfo.
 */
public final class FriendsUpdateFailureHandler extends Lambda implements Function1 {
    public final Deferred deferred;

    public FriendsUpdateFailureHandler(Deferred deferred) {
        super(1);
        this.deferred = deferred;
    }

    @Override
    public final Object invoke(Object exception) {
        deferred.reject(ErrorInfo.Companion.from((Exception) exception));
        return Unit.INSTANCE;
    }
}
