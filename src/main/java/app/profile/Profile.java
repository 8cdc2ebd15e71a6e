/*
 * Parses one public profile from a server JSON object in the constructor. scid is required, and
 * the other text fields may be null. It also reads the nested gameSession and a games list whose
 * per-game levels are optional. online is derived from both the online flag and the presence of a
 * game session. optString is the null-aware string reader that FriendEntry also uses. equals
 * requires the same class and compares the parsed fields.
 */
package app.profile;

import app.id.sdk.model.GameEntry;
import app.id.sdk.model.GameSession;
import app.sdk.core.model.ProfileFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A public profile as the server sends it (profile.get, profiles.list, accepted requests).
 */
public class Profile {
    public final String scid;
    /** The code another player types or scans to find this profile (profile.get's profile_id). */
    public final String profileId;
    public final String name;
    public final String tag;
    public final String avatar;
    public final ProfileFlags flags;
    public final GameSession gameSession;
    public final List<GameEntry> games;
    public final boolean online;
    public final Long lastSeen;
    private final boolean blocked;
    private final boolean self;

    public Profile(JSONObject data) throws JSONException {
        this.scid = data.getString("scid");
        this.profileId = optString(data, "profileId");
        this.name = optString(data, "name");
        this.tag = optString(data, "tag");
        this.avatar = optString(data, "avatar");
        // A missing relationship becomes an empty string, which maps to NONE.
        this.flags = ProfileFlags.fromJson(data.optString("relationship"));
        JSONObject session = data.optJSONObject("gameSession");
        // When a gameSession object is present, its "system" is required, and a missing one makes
        // the constructor throw.
        this.gameSession = session == null ? null : new GameSession(session.getString("system"), optString(session, "username"));
        this.games = new ArrayList<>();
        JSONArray gameArray = data.optJSONArray("games");
        if (gameArray != null) {
            for (int i = 0; i < gameArray.length(); i++) {
                JSONObject game = gameArray.getJSONObject(i);
                // levels stays null when the game has no "levels" array. An empty array gives an
                // empty list, so absent and empty can be told apart.
                List<String> levels = null;
                JSONArray levelArray = game.optJSONArray("levels");
                if (levelArray != null) {
                    levels = new ArrayList<>();
                    for (int j = 0; j < levelArray.length(); j++) {
                        levels.add(levelArray.getString(j));
                    }
                }
                // Each game needs "systemId". A game without it makes the whole constructor throw.
                this.games.add(new GameEntry(game.getString("systemId"), optString(game, "nickname"), levels));
            }
        }
        // A player in no game shows as offline, as in the friends list.
        this.online = data.optBoolean("online") && gameSession != null;
        // isNull is true both for a missing key and for a JSON null, and either case gives null
        // here. Any other value must be readable as a number, or getLong throws.
        this.lastSeen = data.isNull("lastSeen") ? null : data.getLong("lastSeen");
        this.blocked = data.optBoolean("blocked");
        this.self = data.optBoolean("self");
    }

    public boolean isBlocked() {
        return blocked;
    }

    public boolean isSelf() {
        return self;
    }

    static String optString(JSONObject json, String key) {
        // Returns Java null for both an absent key and a JSON null. Otherwise it returns the value
        // as text.
        return json.isNull(key) ? null : json.optString(key);
    }

    @Override
    public boolean equals(Object other) {
        // Comparing classes rather than using instanceof means a Profile never equals an instance
        // of a subclass.
        if (other == null || other.getClass() != getClass()) {
            return false;
        }
        Profile that = (Profile) other;
        return Objects.equals(scid, that.scid) && Objects.equals(name, that.name) && Objects.equals(tag, that.tag)
                && Objects.equals(avatar, that.avatar) && flags == that.flags && Objects.equals(gameSession, that.gameSession)
                && Objects.equals(games, that.games) && online == that.online && Objects.equals(lastSeen, that.lastSeen)
                && blocked == that.blocked && self == that.self;
    }

    @Override
    public int hashCode() {
        return Objects.hash(scid, name, tag, avatar, flags, gameSession, games, online, lastSeen, blocked, self);
    }

    @Override
    public String toString() {
        return "Profile(scid=" + scid + ", name=" + name + ", tag=" + tag + ", flags=" + flags + ")";
    }
}
