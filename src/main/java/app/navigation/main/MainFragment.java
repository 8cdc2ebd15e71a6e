/*
 * Holds the default top-area fragment for the tablet side pane, which inflates its layout and
 * localizes the title under the top_area_title key.
 */
package app.navigation.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.navigation.BaseFragment2;
import app.ui.util.Localizer;

import com.sellerex.id.R;

/**
 * Holder of the tablet side pane shown without a profile.
 */
public class MainFragment {

    /** Tablet side pane: the SDK title. */
    public static class TopAreaFragment extends BaseFragment2 {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            return inflater.inflate(R.layout.top_area_default, container, false);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Localizer.localize((TextView) view.findViewById(R.id.topAreaTitle), "top_area_title");
        }
    }
}
