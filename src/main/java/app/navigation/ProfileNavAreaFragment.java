/*
 * Tablet profile nav area with only a close button. getBackButton keeps its null default, so
 * BaseFragment2 binds the close click alone.
 */
package app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellerex.id.R;

/**
 * Nav area beside the tablet profile pane: a close button only.
 */
public class ProfileNavAreaFragment extends NavAreaBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_area_profile, container, false);
    }

    @Override
    public View getCloseButton() {
        return getView() == null ? null : getView().findViewById(R.id.nav_area_close_button);
    }
}
