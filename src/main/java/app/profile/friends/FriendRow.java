/*
 * Wraps one FriendEntry as a ranked list entry whose rank is the friend-row layout id. isAbove
 * matches entries by account id, while isBelow compares username, nickname and the status from
 * getGameStatus. Equality and hashing delegate to the wrapped entry.
 */
package app.profile.friends;

import app.profile.FriendEntry;
import app.id.sdk.model.GameSession;
import app.id.sdk.model.status.Session;
import app.friends.Ranked;

import com.sellerex.id.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FriendRow implements Ranked {

    /**
     * Three forms: Playing carries a system and username, while Unknown and Offline are used
     * through their shared INSTANCE. Because getGameStatus returns those instances, identity
     * equality is enough for them when isBelow compares statuses.
     */
    public abstract static class GameStatus {
        public static final class Playing extends GameStatus {
            public final String system;
            public final String username;

            @Override
            public final boolean equals(Object o) {
                if (this != o) {
                    if (o instanceof Playing) {
                        Playing playing = (Playing) o;
                        if (Intrinsics.areEqual(system, playing.system) && Intrinsics.areEqual(username, playing.username)) {
                            return true;
                        }
                    }
                    return false;
                }
                return true;
            }

            /**
             * Computed as 31 * hash(system) + hash(username), with a null field counting as 0;
             * this agrees with equals, which compares the same two fields.
             */
            @Override
            public final int hashCode() {
                String system = this.system;
                int i = (system != null ? system.hashCode() : 0) * 31;
                String username = this.username;
                return i + (username != null ? username.hashCode() : 0);
            }

            @Override
            public final String toString() {
                return "Playing(system=" + system + ", username=" + username + ")";
            }

            /**
             * system must be non-null; username may be null.
             */
            public Playing(String system, String username) {
                super(null);
                Intrinsics.checkParameterIsNotNull(system, "system");
                this.system = system;
                this.username = username;
            }
        }

        public static final class Unknown extends GameStatus {
            public static final Unknown INSTANCE = new Unknown();

            public Unknown() {
                super(null);
            }
        }

        public static final class Offline extends GameStatus {
            public static final Offline INSTANCE = new Offline();

            public Offline() {
                super(null);
            }
        }

        public GameStatus(DefaultConstructorMarker marker) {
        }
    }

    @Override
    public final int getRank() {
        return layoutResId;
    }

    /**
     * True only for another FriendRow with the same friend.scid; no other field is looked at.
     */
    @Override
    public final boolean isAbove(Ranked ranked) {
        Intrinsics.checkParameterIsNotNull(ranked, "other");
        return ((ranked instanceof FriendRow) && Intrinsics.areEqual(((FriendRow) ranked).getAccountId(), getAccountId()));
    }

    /**
     * friend must be non-null; the layout id fixed here is what getRank returns.
     */
    public FriendRow(FriendEntry friendEntry) {
        Intrinsics.checkParameterIsNotNull(friendEntry, "friend");
        this.friend = friendEntry;
        this.layoutResId = R.layout.fragment_profile_list_item_friend;
    }

    public final String getNickname() {
        return this.friend.nickname;
    }

    public final String getUsername() {
        return this.friend.username;
    }

    public final String getAccountId() {
        return this.friend.scid;
    }

    /**
     * A NoSession session gives Playing with the friend's game system and username when a game is
     * set, or Unknown when it is not. Any other session, including null, gives Offline.
     */
    public final GameStatus getGameStatus() {
        GameStatus playing;
        if (friend.session instanceof Session.NoSession) {
            GameSession game = friend.game;
            if (game != null) {
                playing = new GameStatus.Playing(game.system, game.username);
            } else {
                playing = GameStatus.Unknown.INSTANCE;
            }
            return playing;
        }
        return GameStatus.Offline.INSTANCE;
    }

    /**
     * Rows are equal exactly when their friend entries are equal, and hashCode uses the entry's
     * hash to match.
     */
    @Override
    public final boolean equals(Object o) {
        if (this != o) {
            if (o instanceof FriendRow) {
                FriendRow friendRow = (FriendRow) o;
                if (Intrinsics.areEqual(friend, friendRow.friend)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        FriendEntry friendEntry = this.friend;
        return friendEntry != null ? friendEntry.hashCode() : 0;
    }

    @Override
    public final String toString() {
        return "FriendRow(friend=" + friend + ")";
    }

    /**
     * Entries that are not FriendRows never match. Two Playing statuses match on system and
     * username; Unknown and Offline match only themselves.
     */
    @Override
    public final boolean isBelow(Ranked ranked) {
        Intrinsics.checkParameterIsNotNull(ranked, "other");
        boolean z = ranked instanceof FriendRow;
        if (!z) {
            return false;
        }
        FriendRow other = (FriendRow) ranked;
        return Intrinsics.areEqual(getUsername(), other.getUsername())
                && Intrinsics.areEqual(getNickname(), other.getNickname())
                && Intrinsics.areEqual(getGameStatus(), other.getGameStatus());
    }

    public final FriendEntry friend;
    public final int layoutResId;
}
