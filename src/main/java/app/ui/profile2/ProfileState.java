/*
 * Holds the public profile screen's state as immutable objects, changed only by making copies.
 * Details is the one concrete kind shown here. withRequest replaces the relationship flags and the
 * in-progress mark, and withInProgress goes through withRequest while keeping the current flags.
 */
package app.ui.profile2;

import app.id.sdk.model.GameEntry;
import app.sdk.core.model.ProfileFlags;

import java.util.List;

/**
 * Immutable state of the public profile screen.
 */
public abstract class ProfileState {

    /**
     * Copy with the relationship flags and the in-progress mark replaced.
     */
    public abstract ProfileState withRequest(ProfileFlags request, boolean inProgress);

    /**
     * Copy with the in-progress mark replaced and the state's own flags kept.
     */
    public ProfileState withInProgress(boolean inProgress) {
        // For any state that is not a Details, null is passed as the flags.
        return withRequest(this instanceof Details ? ((Details) this).flags : null, inProgress);
    }

    public static final class Details extends ProfileState {
        public final String scid;
        public final String name;
        public final String avatar;
        public final ProfileFlags flags;
        public final List<GameEntry> games;
        public final boolean online;
        /**
         * lastSeen is a boxed Long, so it can be null.
         */
        public final Long lastSeen;
        /**
         * True while an operation runs; render then shows the progress bar and disables every
         * action button.
         */
        public final boolean inProgress;
        public final boolean blocked;
        /**
         * When true, render hides every action button and requestFriendsOf asks for no friend
         * count.
         */
        public final boolean self;

        public Details(String scid, String name, String avatar, ProfileFlags flags, List<GameEntry> games, boolean online, Long lastSeen, boolean inProgress, boolean blocked, boolean self) {
            this.scid = scid;
            this.name = name;
            this.avatar = avatar;
            this.flags = flags;
            this.games = games;
            this.online = online;
            this.lastSeen = lastSeen;
            this.inProgress = inProgress;
            this.blocked = blocked;
            this.self = self;
        }

        @Override
        public ProfileState withRequest(ProfileFlags request, boolean inProgress) {
            // Only the flags and the in-progress mark change, and every other field is carried
            // over. For example, a FRIENDS state with inProgress false, given (NONE, true),
            // becomes NONE with inProgress true and keeps the same scid and games.
            return new Details(scid, name, avatar, request, games, online, lastSeen, inProgress, blocked, self);
        }
    }
}
