/*
 * Final registration page: it inflates the done layout, reports its screen to analytics, and wires
 * the OK button to a click listener that receives this fragment. The button is found through an
 * id-to-view cache created on first use and emptied when the view is destroyed, so views from an
 * old layout are not reused.
 */
package app.ui.register;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;

import java.util.HashMap;

public final class RegisterDoneFragment extends RegisterPageFragment {
    /**
     * Maps view ids to views already found; null until the first lookup.
     */
    public HashMap viewCache;

    @Override
    public final void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public final void trackScreen() {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().analytics.trackScreen("Register Progress Step 3");
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the container attaches the returned view itself.
        return layoutInflater.inflate(R.layout.fragment_register_done_page, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the cached views are dropped together with the view tree.
        clearViewCache();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Look the button up through the view cache, filling it on a miss
        int okButton = R.id.okButton;
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View okButtonView = (View) this.viewCache.get(okButton);
        if (okButtonView == null) {
            View root = getView();
            // A null root is not cached, so a later lookup searches again.
            if (root == null) {
                okButtonView = null;
            } else {
                okButtonView = root.findViewById(okButton);
                this.viewCache.put(okButton, okButtonView);
            }
        }
        ((Button) okButtonView).setOnClickListener(new RegisterDoneOkClickListener(this));
    }
}
