/*
 * An immutable holder for the own profile's games, replaced as a whole when the profile loads. The
 * snapshot pairs connected game accounts with catalogue entries.
 */
package app.friends;

import app.id.sdk.model.GameEntry;
import app.id.sdk.model.GameEntry2;

import java.util.List;

/**
 * Games of the own profile: connected game accounts and the whole catalogue.
 */
public class GamesState {
    private final Snapshot snapshot;

    public GamesState(Snapshot snapshot) {
        this.snapshot = snapshot;
    }

    public Snapshot getSnapshot() {
        return snapshot;
    }

    public static final class Snapshot {
        public final List<GameEntry> connected;
        /**
         * Filled from the profile's availableGames list.
         */
        public final List<GameEntry2> pending;

        public Snapshot(List<GameEntry> connected, List<GameEntry2> pending) {
            this.connected = connected;
            this.pending = pending;
        }
    }
}
