package app.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ActivityUtils;

import com.sellerex.id.R;

/**
 * Tablet profile pane at the start side; the page content sits beside it.
 */
public class TabletProfileTopAreaFragment extends BaseFragment2 {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private static final int PANE_WIDTH_DP = 320;

        /** Pane width including the start inset. */
        public int layoutTop(int containerWidth, int startInset, int endInset) {
            return startInset + Math.round(ActivityUtils.dpToPx(PANE_WIDTH_DP));
        }

        /** Start offset of the content beside the pane. */
        public int topOffset(int containerWidth, int startInset, int endInset) {
            return layoutTop(containerWidth, startInset, endInset);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.top_area_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ProfileTopAreaFragment.showOwnProfile(this, view);
    }
}
