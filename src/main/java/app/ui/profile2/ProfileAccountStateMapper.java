/*
 * Converts a loaded Profile into a ProfileState.Details by copying its fields, a constant false,
 * and the results of isBlocked() and isSelf(). The one shared INSTANCE holds no state, so it can
 * serve every call.
 */
package app.ui.profile2;

import app.profile.Profile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProfileAccountStateMapper extends Lambda implements Function1 {
    public static final ProfileAccountStateMapper INSTANCE = new ProfileAccountStateMapper();

    public ProfileAccountStateMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        Profile profile = (Profile) obj;
        return new ProfileState.Details(profile.scid, profile.name, profile.avatar, profile.flags, profile.games, profile.online, profile.lastSeen, false, profile.isBlocked(), profile.isSelf());
    }
}
