package app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ActivityUtils;
import app.account.sdk.model.OwnProfile;
import app.navigation.ownprofile.OwnProfileFragment;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.view.AvatarView;

/**
 * Own-profile header: avatar and name of the signed-in user.
 */
public class ProfileTopAreaFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_area_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showOwnProfile(this, view);
    }

    /**
     * Fills the avatar and name views of a profile header from the kept own profile; a tap on the
     * header opens the own profile's parts.
     */
    static void showOwnProfile(BaseFragment2 fragment, View view) {
        view.setOnClickListener(v -> OwnProfileFragment.openSettings(ActivityUtils.getMainActivity(fragment)));
        OwnProfile profile = SupercellId.INSTANCE.getSharedServices$supercellId_release().profile.ownProfile;
        if (profile == null) {
            return;
        }
        AvatarView avatar = view.findViewById(R.id.topAreaAvatar);
        if (avatar != null) {
            avatar.show(profile.avatar, AvatarView.TransitionDirection.NONE);
        }
        ((TextView) view.findViewById(R.id.topAreaName)).setText(profile.name);
    }
}
