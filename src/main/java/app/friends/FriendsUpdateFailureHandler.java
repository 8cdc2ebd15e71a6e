package app.friends;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.ap;

/**
 * Fails the deferred of observeFriends with the error turned into an ErrorInfo.
 */
public final class FriendsUpdateFailureHandler extends Lambda implements Function1 {
    public final ap deferred;

    public FriendsUpdateFailureHandler(ap deferred) {
        super(1);
        this.deferred = deferred;
    }

    @Override
    public final Object invoke(Object exception) {
        deferred.f(ErrorInfo.Companion.from((Exception) exception));
        return Unit.INSTANCE;
    }
}
