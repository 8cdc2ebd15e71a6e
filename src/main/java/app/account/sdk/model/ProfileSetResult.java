package app.account.sdk.model;

import java.util.List;

/**
 * Answer of profile.set: the updated own profile and the server's warnings.
 */
public class ProfileSetResult {
    public final OwnProfile profile;
    public final List<String> warnings;

    public ProfileSetResult(OwnProfile profile, List<String> warnings) {
        this.profile = profile;
        this.warnings = warnings;
    }
}
