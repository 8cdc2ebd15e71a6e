/*
 * Holds the own profile in memory and stores it per account in shared preferences, as Base64 text
 * of its parcel under the account id plus a fixed suffix. restore replaces the in-memory profile
 * with the stored one, and save writes or removes it. clear drops the stored profile for all
 * accounts. loadOwnProfile refreshes it from the server and pushes its games into the shared games
 * state.
 */
package app.friends;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.util.Base64;

import app.account.sdk.model.OwnProfile;

import com.sellerex.id.SupercellId;

import kotlin.Unit;

import nl.komponents.kovenant.Promise;

/**
 * The signed-in user's own profile: loaded from the server, kept in memory and stored per account.
 */
public class ProfileStore {
    private static final String SUFFIX = ".ownProfile";

    public OwnProfile ownProfile;

    public static void clear(Context context) {
        SharedServices.removeStored(context, SUFFIX);
    }

    public void save(SharedPreferences storage, String scid) {
        if (ownProfile == null) {
            // With no profile in memory the stored entry is removed, so a later restore yields
            // null.
            storage.edit().remove(scid + SUFFIX).apply();
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            ownProfile.writeToParcel(parcel, 0);
            // NO_WRAP keeps the text on one line and must match the flag used when decoding.
            storage.edit().putString(scid + SUFFIX, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP)).apply();
        } finally {
            parcel.recycle();
        }
    }

    public void restore(SharedPreferences storage, String scid) {
        // Cleared first, so an absent or failed restore leaves null and never the previous
        // account's profile.
        ownProfile = null;
        String stored = storage.getString(scid + SUFFIX, null);
        if (stored == null) {
            return;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(stored, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is reset before
            // reading.
            parcel.setDataPosition(0);
            ownProfile = OwnProfile.CREATOR.createFromParcel(parcel);
        } catch (RuntimeException e) {
            // A damaged entry counts as no stored profile.
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Loads the own profile, keeps it and publishes its games to the games state.
     */
    public Promise<OwnProfile, Exception> loadOwnProfile() {
        SharedServices services = SupercellId.INSTANCE.getSharedServices$supercellId_release();
        Promise<OwnProfile, Exception> promise = services.friendsApi.getOwnProfile();
        promise.success(profile -> {
            ownProfile = profile;
            GamesState state = new GamesState(new GamesState.Snapshot(profile.games, profile.availableGames));
            // The action ignores the current state. GamesState does not override equals, so each
            // new instance counts as a change and is delivered to listeners.
            services.gamesStateProvider().dispatch(current -> state);
            return Unit.INSTANCE;
        });
        return promise;
    }
}
