/*
 * A one-argument function for the first friends answer. It stores the list as the notifier's
 * baseline, then resolves the deferred with that same list.
 */
package app.friends;

import com.sellerex.id.IdFriend;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import nl.komponents.kovenant.Deferred;

/**
 * First friends answer of observeFriends: becomes the notifier's baseline and resolves the
 * deferred.
 */
public final class FriendsUpdateHandler extends Lambda implements Function1 {
    public final FriendsChangeNotifier notifier;
    public final Deferred deferred;

    public FriendsUpdateHandler(FriendsChangeNotifier notifier, Deferred deferred) {
        super(1);
        this.notifier = notifier;
        this.deferred = deferred;
    }

    @Override
    public final Object invoke(Object friends) {
        // The baseline is set before resolving, so events dispatched after resolution are compared
        // with this list and not with an empty one.
        notifier.setBaseline((List<IdFriend>) friends);
        deferred.resolve(friends);
        return Unit.INSTANCE;
    }
}
