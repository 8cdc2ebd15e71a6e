/*
 * Tracks the friends list last handed to the callback and turns single events into complete new
 * lists. setBaseline records a list without reporting it. dispatch applies each event to a copy of
 * the current list and calls the callback only when the result differs. Both methods are
 * synchronized, so events are applied one at a time.
 */
package app.friends;

import com.sellerex.id.IdFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Keeps the friends list last reported to the game and reports each change of it.
 */
public final class FriendsChangeNotifier {
    private final Function1<? super List<IdFriend>, Unit> callback;
    private IdFriendsData state;

    public FriendsChangeNotifier(Function1<? super List<IdFriend>, Unit> callback) {
        this.callback = callback;
    }

    public final synchronized void setBaseline(List<IdFriend> friends) {
        state = new IdFriendsData(friends, true);
    }

    public final synchronized void dispatch(FriendsEvent event) {
        // With no baseline yet the current list is empty, so the first list event reports exactly
        // the friends it carries.
        List<IdFriend> current = state != null ? state.friends : Collections.<IdFriend>emptyList();
        List<IdFriend> next = new ArrayList<>(current);
        if (event instanceof FriendsEvent.FriendsListEvent) {
            for (IdFriend friend : ((FriendsEvent.FriendsListEvent) event).friends) {
                // A friend already present with the same id is taken out and the new one is
                // appended, so an updated friend moves to the end; for example, [A, B] with an
                // updated A becomes [B, A'].
                next.removeIf(old -> old.getSupercellId().equals(friend.getSupercellId()));
                next.add(friend);
            }
        } else if (event instanceof FriendsEvent.FriendRemovedEvent) {
            String scid = ((FriendsEvent.FriendRemovedEvent) event).scid;
            next.removeIf(old -> old.getSupercellId().equals(scid));
        }
        // Event types other than these two leave the list unchanged and end here, as do events
        // that produce an equal list.
        if (next.equals(current)) {
            return;
        }
        state = new IdFriendsData(next, false);
        callback.invoke(next);
    }

    public abstract static class FriendsEvent {
        public static final class FriendsListEvent extends FriendsEvent {
            public final List<IdFriend> friends;

            public FriendsListEvent(List<IdFriend> friends) {
                this.friends = friends;
            }
        }

        public static final class FriendRemovedEvent extends FriendsEvent {
            public final String scid;

            public FriendRemovedEvent(String scid) {
                this.scid = scid;
            }
        }
    }
}
