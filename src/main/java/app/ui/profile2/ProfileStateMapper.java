/*
 * Maps a loaded Profile to a ProfileState.Details, copying its fields and adding a constant false
 * and the isBlocked() and isSelf() results. It uses one shared stateless INSTANCE.
 */
package app.ui.profile2;

import app.profile.Profile;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ProfileStateMapper extends Lambda implements Function1 {
    public static final ProfileStateMapper INSTANCE = new ProfileStateMapper();

    public ProfileStateMapper() {
        super(1);
    }

    @Override
    public final Object invoke(Object obj) {
        Profile profile = (Profile) obj;
        return new ProfileState.Details(profile.scid, profile.name, profile.avatar, profile.flags, profile.games, profile.online, profile.lastSeen, false, profile.isBlocked(), profile.isSelf());
    }
}
