package app.account.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.id.sdk.model.GameEntry2;
import app.profile.Profile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's own profile: a Profile plus the catalogue of all games. Parcels the
 * JSON it was built from.
 */
public class OwnProfile extends Profile implements Parcelable {
    public static final Parcelable.Creator<OwnProfile> CREATOR = new Parcelable.Creator<OwnProfile>() {
        @Override
        public OwnProfile createFromParcel(Parcel in) {
            try {
                return new OwnProfile(new JSONObject(in.readString()));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public OwnProfile[] newArray(int size) {
            return new OwnProfile[size];
        }
    };

    private final JSONObject json;
    public final List<GameEntry2> availableGames;

    public OwnProfile(JSONObject data) throws JSONException {
        super(data);
        this.json = data;
        this.availableGames = new ArrayList<>();
        JSONArray games = data.optJSONArray("availableGames");
        if (games != null) {
            for (int i = 0; i < games.length(); i++) {
                JSONObject game = games.getJSONObject(i);
                this.availableGames.add(new GameEntry2(game.getString("systemId"),
                        game.isNull("installUrl") ? null : game.optString("installUrl"),
                        game.isNull("launchUrl") ? null : game.optString("launchUrl")));
            }
        }
    }

    /** A player without a name yet (a new registration) still has a valid profile, so that one can be set. */
    public boolean isValid() {
        return scid != null && !scid.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(json.toString());
    }
}
