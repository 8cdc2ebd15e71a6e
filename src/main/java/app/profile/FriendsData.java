/*
 * Holds the signed-in user's friends, pending requests and blocked profiles as three lists.
 * FriendsParser builds all three from one JSON array: it parses each element with
 * FriendEntry.fromJson and puts the entry in at most one list. The constructor and copy store the
 * given lists as they are. equals and hashCode compare the three lists.
 */
package app.profile;

import app.sdk.core.model.ProfileFlags;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's friends, pending requests (both ways) and blocked profiles.
 */
public class FriendsData {
    public static final FriendsParser parser = new FriendsParser();

    public final List<FriendEntry> friends;
    public final List<FriendEntry> requests;
    public final List<FriendEntry> blocked;

    public FriendsData(List<FriendEntry> friends, List<FriendEntry> requests, List<FriendEntry> blocked) {
        this.friends = friends;
        this.requests = requests;
        this.blocked = blocked;
    }

    /**
     * copy takes all three lists and keeps nothing from this instance. The list references are
     * stored directly, without copying.
     */
    public FriendsData copy(List<FriendEntry> friends, List<FriendEntry> requests, List<FriendEntry> blocked) {
        return new FriendsData(friends, requests, blocked);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof FriendsData)) {
            return false;
        }
        FriendsData that = (FriendsData) other;
        // List equality depends on order, so the same entries in a different order make the two
        // objects unequal.
        return Objects.equals(friends, that.friends) && Objects.equals(requests, that.requests) && Objects.equals(blocked, that.blocked);
    }

    @Override
    public int hashCode() {
        return Objects.hash(friends, requests, blocked);
    }

    @Override
    public String toString() {
        return "FriendsData(friends=" + friends + ", requests=" + requests + ", blocked=" + blocked + ")";
    }

    public static final class FriendsParser {
        /**
         * Blocked entries go to blocked, FRIENDS to friends, REQUEST_SENT/REQUEST_RECEIVED to
         * requests; others are dropped.
         */
        public FriendsData parse(JSONArray array) {
            try {
                List<FriendEntry> friends = new ArrayList<>();
                List<FriendEntry> requests = new ArrayList<>();
                List<FriendEntry> blocked = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    // Every element is parsed before it is sorted into a list. An element that
                    // will be dropped still needs a valid scid, or the whole parse fails.
                    FriendEntry entry = FriendEntry.fromJson(json);
                    // The blocked flag is checked first, so an entry that is both blocked and
                    // FRIENDS lands only in blocked.
                    if (json.optBoolean("blocked")) {
                        blocked.add(entry);
                    } else if (entry.flags == ProfileFlags.FRIENDS) {
                        friends.add(entry);
                    } else if (entry.flags == ProfileFlags.REQUEST_SENT || entry.flags == ProfileFlags.REQUEST_RECEIVED) {
                        requests.add(entry);
                    }
                }
                return new FriendsData(friends, requests, blocked);
            } catch (JSONException e) {
                // Any malformed element fails the whole call with an unchecked exception, so no
                // partial result is returned.
                throw new RuntimeException(e);
            }
        }
    }
}
