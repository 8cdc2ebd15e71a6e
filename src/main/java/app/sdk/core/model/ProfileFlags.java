package app.sdk.core.model;

/**
 * Relationship of the signed-in user to a profile.
 */
public enum ProfileFlags {
    NONE, REQUEST_SENT, REQUEST_RECEIVED, FRIENDS;

    public static ProfileFlags fromJson(String value) {
        for (ProfileFlags flags : values()) {
            if (flags.name().equals(value)) {
                return flags;
            }
        }
        return NONE;
    }
}
