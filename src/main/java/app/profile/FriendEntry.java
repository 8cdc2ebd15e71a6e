/*
 * Immutable value for one friends-list item. It is built either by fromJson from a server object
 * or by the short constructor from profile fields. Both paths derive the session the same way for
 * the case of a friend with no game: a FRIENDS entry without a game gets a LastSeen session.
 * FriendParser maps a JSON array through fromJson into a list and turns any JSONException into a
 * RuntimeException. equals and hashCode cover every field.
 */
package app.profile;

import app.id.sdk.model.GameSession;
import app.id.sdk.model.status.Session;
import app.sdk.core.model.ProfileFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of a friends list: a friend, a request (sent or received) or a blocked profile.
 */
public final class FriendEntry {
    /**
     * One shared parser. It holds no state, so all callers can use it.
     */
    public static final FriendParser parser = new FriendParser();

    public final String scid;
    public final String nickname;
    public final String username;
    public final String tag;
    public final String tagName;
    public final String avatar;
    public final GameSession game;
    public final Session session;
    public final ProfileFlags flags;
    public final long lastSeen;

    /** An entry built from a profile; as in fromJson, a friend in no game shows as offline. */
    public FriendEntry(String scid, String nickname, String tag, String avatar, GameSession game, ProfileFlags flags, long lastSeen) {
        // username and tagName stay null here. The session is LastSeen(lastSeen) only for a
        // FRIENDS entry without a game; every other case gets NoSession, even when lastSeen is
        // non-zero. For example, a friend with no game and lastSeen 0 gets LastSeen(0).
        this(scid, nickname, null, tag, null, avatar, game, game == null && flags == ProfileFlags.FRIENDS ? new Session.LastSeen(lastSeen) : Session.NoSession.INSTANCE, flags, lastSeen);
    }

    public FriendEntry(String scid, String nickname, String username, String tag, String tagName, String avatar, GameSession game, Session session, ProfileFlags flags, long lastSeen) {
        this.scid = scid;
        this.nickname = nickname;
        this.username = username;
        this.tag = tag;
        this.tagName = tagName;
        this.avatar = avatar;
        this.game = game;
        this.session = session;
        this.flags = flags;
        this.lastSeen = lastSeen;
    }

    static FriendEntry fromJson(JSONObject json) throws JSONException {
        JSONObject game = json.optJSONObject("game");
        // An explicit JSON null counts as absent, and then lastSeen is 0.
        boolean seen = json.has("lastSeen") && !json.isNull("lastSeen");
        long lastSeen = seen ? json.getLong("lastSeen") : 0;
        // A missing relationship becomes an empty string, which matches no constant, so the flags
        // are NONE.
        ProfileFlags flags = ProfileFlags.fromJson(json.optString("relationship"));
        // A friend in no game shows as offline; NoSession without a game is a pending request.
        seen |= game == null && flags == ProfileFlags.FRIENDS;
        // scid is required, so getString throws when it is missing. The session is LastSeen when a
        // non-null lastSeen was present, or when a FRIENDS entry has no game. For example, FRIENDS
        // with no game and no lastSeen gives LastSeen(0), while REQUEST_SENT with a game and no
        // lastSeen gives NoSession.
        return new FriendEntry(
                json.getString("scid"),
                Profile.optString(json, "nickname"),
                Profile.optString(json, "username"),
                Profile.optString(json, "tag"),
                Profile.optString(json, "tagName"),
                Profile.optString(json, "avatar"),
                game == null ? null : new GameSession(game.getString("system"), Profile.optString(game, "username")),
                seen ? new Session.LastSeen(lastSeen) : Session.NoSession.INSTANCE,
                flags,
                lastSeen);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FriendEntry)) {
            return false;
        }
        FriendEntry that = (FriendEntry) other;
        return Objects.equals(scid, that.scid) && Objects.equals(nickname, that.nickname) && Objects.equals(username, that.username)
                && Objects.equals(tag, that.tag) && Objects.equals(tagName, that.tagName) && Objects.equals(avatar, that.avatar)
                && Objects.equals(game, that.game) && Objects.equals(session, that.session) && flags == that.flags
                && lastSeen == that.lastSeen;
    }

    @Override
    public int hashCode() {
        return Objects.hash(scid, nickname, username, tag, tagName, avatar, game, session, flags, lastSeen);
    }

    @Override
    public String toString() {
        // Only the id, nickname and flags are printed. Two entries that print alike may still be
        // unequal.
        return "FriendEntry(scid=" + scid + ", nickname=" + nickname + ", flags=" + flags + ")";
    }

    public static final class FriendParser {
        public List<FriendEntry> parse(JSONArray array) {
            try {
                List<FriendEntry> entries = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    entries.add(fromJson(array.getJSONObject(i)));
                }
                return entries;
            } catch (JSONException e) {
                // One malformed element fails the whole call, so callers never receive a partial
                // list.
                throw new RuntimeException(e);
            }
        }
    }
}
