/*
 * Nav area with a close button and a back button. The back button is visible only when
 * MainActivity's back stack holds more than one entry. Both buttons are looked up in the
 * fragment's own view, so they resolve once the view exists, and BaseFragment2 binds their clicks.
 * The back button's visibility is refreshed when the view is created and on each incoming
 * transition.
 */
package app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sellerex.id.R;
import com.sellerex.id.ui.MainActivity;

/**
 * Nav area with a back button (shown when there is a page to go back to) and a close button.
 */
public class DefaultNavAreaFragment extends NavAreaBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nav_area_default, container, false);
    }

    @Override
    public View getBackButton() {
        return getView() == null ? null : getView().findViewById(R.id.nav_area_back_button);
    }

    @Override
    public View getCloseButton() {
        return getView() == null ? null : getView().findViewById(R.id.nav_area_close_button);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateBackButton();
    }

    @Override
    public void setTransitionIn(TransitionIn transition, boolean adding) {
        updateBackButton();
        // The super call is NavAreaBaseFragment's fade, so the transition kind and direction go
        // unused.
        super.setTransitionIn(transition, adding);
    }

    public void updateBackButton() {
        View back = getBackButton();
        if (back != null && getActivity() instanceof MainActivity) {
            // INVISIBLE keeps the button's space, so the layout does not shift when the button
            // appears.
            back.setVisibility(((MainActivity) getActivity()).getBackStackSize() > 1 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
