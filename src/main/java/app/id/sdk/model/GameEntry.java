/*
 * A value object for a connected game account, compared, hashed and printed by systemId, nickname
 * and levels, any of which may be null.
 */
package app.id.sdk.model;

import java.util.List;
import java.util.Objects;

/**
 * One connected game account of a profile.
 */
public final class GameEntry {
    public final String systemId;
    public final String nickname;
    public final List<String> levels;

    public GameEntry(String systemId, String nickname, List<String> levels) {
        this.systemId = systemId;
        this.nickname = nickname;
        this.levels = levels;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof GameEntry)) {
            return false;
        }
        GameEntry that = (GameEntry) other;
        // Lists compare element by element in order, so equal levels in another order make the
        // entries unequal.
        return Objects.equals(systemId, that.systemId) && Objects.equals(nickname, that.nickname) && Objects.equals(levels, that.levels);
    }

    @Override
    public int hashCode() {
        return Objects.hash(systemId, nickname, levels);
    }

    @Override
    public String toString() {
        return "GameEntry(systemId=" + systemId + ", nickname=" + nickname + ", levels=" + levels + ")";
    }
}
