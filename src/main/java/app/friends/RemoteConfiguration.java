package app.friends;

import org.json.JSONObject;

/**
 * The flattened remote configuration, read by ConfigKey.
 */
public class RemoteConfiguration {
    public final JSONObject json;

    public RemoteConfiguration(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    public boolean isEnabled(ConfigKey key) {
        return json.optBoolean(key.key, false);
    }

    /**
     * Defaults: a friends cache lifetime of 10 seconds; otherwise 0.
     */
    public long getLong(ConfigKey key) {
        return json.optLong(key.key, key == ConfigKey.FRIENDS_CACHE_LIFETIME ? 10_000L : 0L);
    }
}
