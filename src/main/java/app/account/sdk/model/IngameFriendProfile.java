/*
 * Pairs each profile from a JSON array with a username looked up by the profile's scid, keeping
 * the order of the array.
 */
package app.account.sdk.model;

import app.profile.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A profile of an in-game friend, joined with the friend's in-game username.
 */
public class IngameFriendProfile {
    public static final IngameFriendProfileParser parser = new IngameFriendProfileParser();

    public final Profile profile;
    public final String username;

    public IngameFriendProfile(Profile profile, String username) {
        this.profile = profile;
        this.username = username;
    }

    public static final class IngameFriendProfileParser {
        public List<IngameFriendProfile> parse(JSONArray profiles, Map<String, String> usernameByScid) throws JSONException {
            List<IngameFriendProfile> result = new ArrayList<>();
            for (int i = 0; i < profiles.length(); i++) {
                // Every element must be a JSON object, or getJSONObject throws JSONException.
                Profile profile = new Profile(profiles.getJSONObject(i));
                // A scid missing from the map gives a null username, and the profile is still
                // kept.
                result.add(new IngameFriendProfile(profile, usernameByScid.get(profile.scid)));
            }
            return result;
        }
    }
}
