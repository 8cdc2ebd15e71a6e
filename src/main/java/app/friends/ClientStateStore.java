/*
 * Keeps the time until which in-game invites are muted, stored in SharedPreferences as a small
 * JSON string under the account's scid plus .clientState. save and restore must be given the same
 * storage and scid.
 */
package app.friends;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-account client state: until when in-game invites are muted.
 */
public class ClientStateStore {
    private static final String SUFFIX = ".clientState";

    public long invitesMutedUntil;

    public static void clear(Context context) {
        SharedServices.removeStored(context, SUFFIX);
    }

    public void save(SharedPreferences storage, String scid) {
        try {
            // Example: for scid abc, the value is stored under abc.clientState as a JSON object
            // holding the invitesMutedUntil number; apply writes it in the background.
            JSONObject json = new JSONObject().put("invitesMutedUntil", invitesMutedUntil);
            storage.edit().putString(scid + SUFFIX, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void restore(SharedPreferences storage, String scid) {
        // Reset first, so an account with no stored entry does not keep the previous account's
        // value.
        invitesMutedUntil = 0;
        String stored = storage.getString(scid + SUFFIX, null);
        if (stored != null) {
            try {
                invitesMutedUntil = new JSONObject(stored).optLong("invitesMutedUntil", 0);
            } catch (JSONException e) {
                // A damaged entry counts as no stored state.
            }
        }
    }
}
