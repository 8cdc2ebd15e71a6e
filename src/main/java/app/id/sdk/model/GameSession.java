/*
 * Immutable value that pairs a game system with the player's name in it. Equality and hashing use
 * both fields through Objects.equals and Objects.hash, so either field may be null.
 */
package app.id.sdk.model;

import java.util.Objects;

/**
 * The game a friend is playing and the in-game name there.
 */
public final class GameSession {
    public final String system;
    public final String username;

    public GameSession(String system, String username) {
        this.system = system;
        this.username = username;
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false. The class is final, so no
        // subclass can make equality asymmetric.
        if (!(other instanceof GameSession)) {
            return false;
        }
        GameSession that = (GameSession) other;
        return Objects.equals(system, that.system) && Objects.equals(username, that.username);
    }

    @Override
    public int hashCode() {
        return Objects.hash(system, username);
    }

    @Override
    public String toString() {
        return "GameSession(system=" + system + ", username=" + username + ")";
    }
}
