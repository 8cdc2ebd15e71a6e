/*
 * Compact own-profile header that inflates its small layout and fills it through
 * ProfileTopAreaFragment.showOwnProfile. That method sets the name and the tap handler, and skips
 * the avatar when the layout has none.
 */
package app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellerex.id.R;

/**
 * Compact own-profile header for small screens: the name only.
 */
public class SmallProfileTopAreaFragment extends BaseFragment2 {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_area_profile_small, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProfileTopAreaFragment.showOwnProfile(this, view);
    }
}
